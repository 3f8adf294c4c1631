// Stand-in for the Bigo Ads SDK (not served on Maven Central): the members the app calls. Init
// completes on the main thread; a load of a non-empty slot fills on the main thread, an empty one
// fails with code 1001 ("no fill").
package sg.bigo.ads.api;

public class AdError {
    public static final int ERROR_CODE_NO_FILL = 1001;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
