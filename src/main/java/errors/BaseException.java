/*
 * Unchecked base exception whose two constructors pass a message, and optionally a cause, to
 * RuntimeException.
 */
package errors;

public class BaseException extends RuntimeException {

    public BaseException(String detailMessage) {
        super(detailMessage);
    }

    public BaseException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
