// Stand-in of the platform's class, for running this project here: not the platform itself.
package kd.bos.i18n.mservice;

import java.util.List;
import java.util.stream.Collectors;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import kd.bos.i18n.api.model.TelephoneVerifyResult;

/**
 * Telephone verification, handed on to libphonenumber. No country is passed, so a number without
 * a leading + is read as a Chinese mainland number.
 */
public class I18nServiceHelper {

    public static List<TelephoneVerifyResult> batchVerifyTelephoneNumber(List<String> numbers) {
        return numbers.stream().map(number -> new TelephoneVerifyResult(isValid(number)))
                .collect(Collectors.toList());
    }

    private static boolean isValid(String number) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.isValidNumber(util.parse(number, "CN"));
        } catch (NumberParseException e) {
            return false;
        }
    }
}
