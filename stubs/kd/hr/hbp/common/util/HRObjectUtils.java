// Stand-in of the HR base platform's class, for running this project here: not the platform itself.
package kd.hr.hbp.common.util;

import java.util.Objects;

import org.apache.commons.lang3.ObjectUtils;

public class HRObjectUtils {

    public static boolean equals(Object first, Object second) {
        return Objects.equals(first, second);
    }

    public static boolean isEmpty(Object object) {
        return ObjectUtils.isEmpty(object);
    }
}
