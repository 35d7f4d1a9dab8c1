// Stand-in of the platform's class, for running this project here: not the platform itself.
package kd.bos.entity.validate;

/**
 * What the validators of one operation share: the results that each adds to.
 */
public class ValidateContext {

    private final ValidateResultCollection validateResults = new ValidateResultCollection();

    public ValidateResultCollection getValidateResults() {
        return validateResults;
    }
}
