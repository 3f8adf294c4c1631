// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.out;

import java.util.List;

public class NativeListener {
    public interface NativeAdListener {
        default void onAdLoaded(List<Campaign> campaigns, int template) {
        }

        default void onAdLoadError(String message) {
        }

        default void onAdClick(Campaign campaign) {
        }

        default void onAdFramesLoaded(List<Frame> frames) {
        }

        default void onLoggingImpression(int adSourceType) {
        }
    }

    public interface NativeTrackingListener {
        default void onDismissLoading(Campaign campaign) {
        }

        default void onDownloadStart(Campaign campaign) {
        }

        default void onDownloadProgress(int progress) {
        }

        default void onDownloadFinish(Campaign campaign) {
        }

        default void onShowLoading(Campaign campaign) {
        }

        default boolean onInterceptDefaultLoadingDialog() {
            return false;
        }

        default void onStartRedirection(Campaign campaign, String url) {
        }

        default void onFinishRedirection(Campaign campaign, String url) {
        }

        default void onRedirectionFailed(Campaign campaign, String url) {
        }
    }
}
