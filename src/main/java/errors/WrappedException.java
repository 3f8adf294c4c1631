/*
 * BaseException subtype built from a message, optionally with a cause to chain.
 */
package errors;

public class WrappedException extends BaseException {
    public WrappedException(String msg) {
        super(msg);
    }

    public WrappedException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
