package common;

/**
 * Why a platform's init failed: a code (0 when the network gave none) and a message.
 */
public class AdError {
    private final int code;
    private final String message;

    private AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdError create(String message) {
        return new AdError(0, message);
    }

    public static AdError create(int code, String message) {
        return new AdError(code, message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
