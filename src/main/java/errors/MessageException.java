/*
 * BaseException subtype that carries only a message string.
 */
package errors;

public class MessageException extends BaseException {
    public MessageException(String msg) {
        super(msg);
    }
}
