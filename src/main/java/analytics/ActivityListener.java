/*
 * Callback contract for an activity moving to the foreground or background.
 */
package analytics;

import android.app.Activity;

public interface ActivityListener {
    void onForeground(Activity activity);

    void onBackground(Activity activity);
}
