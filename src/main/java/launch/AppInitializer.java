package launch;

import android.content.Context;

import com.evrorex.diet.R;

import paymanager.PayManager;
import anr.AnrReporter;
import sdk.SdkCore;

/**
 * The part of start-up that waits until 3 s after the app started (FitMyApplication), so that the
 * first screen comes up first.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Context context) {
        PayManager.INSTANCE.init(context);
        SdkCore.setUploadUrl(context.getString(R.string.anr_upload_url));
        // Uploads the ANR reports stored earlier, then watches for new ones.
        AnrReporter.start();
    }
}
