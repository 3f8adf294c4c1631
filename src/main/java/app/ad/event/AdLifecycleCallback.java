/*
 * Callback contract with two signals: a non-null ad event and ad readiness.
 */
package app.ad.event;

import androidx.annotation.NonNull;

public interface AdLifecycleCallback {
    void onAdEvent(@NonNull AdEvent event);

    void onAdReady();
}
