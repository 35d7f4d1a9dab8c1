// Stand-in of the platform's class, for running this project here: not the platform itself.
package kd.bos.entity.validate;

import kd.bos.entity.ExtendedDataEntity;

/**
 * One message that a validator added to a bill, with its level.
 */
public record ValidationErrorInfo(ExtendedDataEntity dataEntity, Level level, String message) {

    public enum Level {
        Error, FatalError
    }
}
