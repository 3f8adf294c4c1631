// Stand-in for Meta Audience Network (not served on Maven Central): the members the app calls.
// Init succeeds on the main thread; a load of a non-empty placement id fills on the main thread, an
// empty one fails with "No fill" (1001).
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/** The stand-in's load rule: a non-empty placement id fills, answered on the main thread. */
final class StubLoad {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The full-screen ad being shown, for the AudienceNetworkActivity that shows it. */
    static FullScreen showing;

    /** A shown full-screen ad: a tap on its page is a click, the user closing it a dismiss. */
    interface FullScreen {
        void clicked();

        void closed();
    }

    static void load(Ad ad, AdListener listener) {
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            String id = ad.getPlacementId();
            if (id != null && !id.isEmpty()) {
                listener.onAdLoaded(ad);
            } else {
                listener.onError(ad, AdError.NO_FILL);
            }
        });
    }

    /** Opens the SDK's ad page for a full-screen ad (show() takes no activity). */
    static void open(android.content.Context context, FullScreen ad) {
        showing = ad;
        context.startActivity(new android.content.Intent(context, AudienceNetworkActivity.class)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Logs the impression once the view is on screen, and makes it clickable. */
    static void track(View view, Ad ad, AdListener listener, View... clickables) {
        View.OnClickListener click = v -> {
            if (listener != null) {
                listener.onAdClicked(ad);
            }
        };
        for (View clickable : clickables) {
            if (clickable != null) {
                clickable.setOnClickListener(click);
            }
        }
        Runnable impression = () -> {
            if (listener != null) {
                listener.onLoggingImpression(ad);
            }
        };
        if (view.isAttachedToWindow()) {
            impression.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                impression.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
