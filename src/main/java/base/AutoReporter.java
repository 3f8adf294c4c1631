package base;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import analytics.EventConfig;
import app.util.PrefsHelper;

/**
 * The channel and the device id that every analytics event carries.
 */
public final class AutoReporter {
    private static final String PREF_DEVICE_ID = "event_device_id";

    public static String getChannel(Context context) {
        return EventConfig.getInstance().getChannel();
    }

    /**
     * Kept once found: the Android id, or a random id where the device gives none.
     */
    public static String getDeviceId(Context context) {
        String id = PrefsHelper.getString(PREF_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            PrefsHelper.putString(PREF_DEVICE_ID, id);
        }
        return id;
    }
}
