// Stand-in of the platform's class, for running this project here: not the platform itself.
package kd.bos.i18n.api.model;

/**
 * Whether one telephone number is valid.
 */
public class TelephoneVerifyResult {

    private final boolean verifySuccess;

    public TelephoneVerifyResult(boolean verifySuccess) {
        this.verifySuccess = verifySuccess;
    }

    public boolean isVerifySuccess() {
        return verifySuccess;
    }
}
