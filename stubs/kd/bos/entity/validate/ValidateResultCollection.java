// Stand-in of the platform's class, for running this project here: not the platform itself.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages that the validators of one operation have added, in order.
 */
public class ValidateResultCollection {

    private final List<ValidationErrorInfo> validateErrors = new ArrayList<>();

    public List<ValidationErrorInfo> getValidateErrors() {
        return validateErrors;
    }
}
