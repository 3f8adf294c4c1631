package common;

/**
 * Told how a platform's SDK init ended.
 */
public interface InitListener {
    void onInitSuccess(int platformId);

    void onInitFailure(int platformId, AdError error);
}
