package callback;

/**
 * An ad's event callback that is also told what a platform filled (banners report it).
 */
public interface AdListener extends AdEventCallback {
    void notifyPlatformAd(int status, String msg);
}
