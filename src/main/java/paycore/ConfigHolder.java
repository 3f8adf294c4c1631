package paycore;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

/**
 * The billing SDK's settings: the app's context (set by GooglePayClient.withContext), the host's
 * hook and the id of the user who pays (set by PayCall.Builder.build).
 */
public final class ConfigHolder {

    public static final ConfigHolder instance = new ConfigHolder();

    /** The host's hook for billing events; null when the host sets none. */
    public volatile AdSdk adSdk;
    private volatile Context context;
    private volatile long appUid;

    private ConfigHolder() {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The environment the SDK runs in: the application context given to init. */
    public Context getEnvProvider() {
        return context;
    }

    public AdSdk getAdSdk() {
        return adSdk;
    }

    /** The query of an acknowledgement request: the paying user's id. */
    public Map<String, String> getAckParams() {
        return Collections.singletonMap("uid", String.valueOf(appUid));
    }

    public void setAppUid(long appUid) {
        this.appUid = appUid;
    }

    public long getUserId() {
        return appUid;
    }
}
