// Stand-in of the platform's class, for running this project here: not the platform itself.
package kd.bos.exception;

/**
 * A business error whose message is shown to the user.
 */
public class KDBizException extends RuntimeException {
    public KDBizException(String message) {
        super(message);
    }
}
