/*
 * BaseException subtype that carries a message and no cause.
 */
package errors;

public class StateException extends BaseException {
    public StateException(String detailMessage) {
        super(detailMessage);
    }
}
