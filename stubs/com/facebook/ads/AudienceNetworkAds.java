// Stand-in for Meta Audience Network (not served on Maven Central): the members the app calls.
// Init succeeds on the main thread; a load of a non-empty placement id fills on the main thread, an
// empty one fails with "No fill" (1001).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {
    private static boolean initialized;

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context);
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static class InitSettingsBuilder {
        private final Context context;
        private InitListener listener;

        InitSettingsBuilder(Context context) {
            this.context = context;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            final boolean success = context != null;
            initialized = success;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onInitialized(new InitResult() {
                        @Override
                        public boolean isSuccess() {
                            return success;
                        }

                        @Override
                        public String getMessage() {
                            return success ? "Initialized" : "Context is null";
                        }
                    });
                }
            });
        }
    }
}
