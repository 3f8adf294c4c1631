package ads.net;

/**
 * A failed request: the HTTP status (or -1 for no answer, -2 for an unreadable one) and why.
 */
public class RequestError extends Exception {
    private final int code;

    public RequestError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "RequestError{code=" + code + ", message=" + getMessage() + "}";
    }
}
