/*
 * Persists the campaign and media source strings in PrefsUtil under two fixed keys. Both read back
 * as an empty string until written, and each setter replaces the previous value.
 */
package app.prefs;

import storage.PrefsUtil;

public class CampaignStore {
    private static final String KEY_CAMPAIGN = "key_campaign";
    private static final String KEY_MEDIA_SOURCE = "key_media_source";

    public static String getCampaign() {
        return PrefsUtil.getString(KEY_CAMPAIGN, "");
    }


    public static String getMediaSource() {
        return PrefsUtil.getString(KEY_MEDIA_SOURCE, "");
    }

    public static void setCampaign(String campaign) {
        PrefsUtil.putString(KEY_CAMPAIGN, campaign);
    }


    public static void setMediaSource(String mediaSource) {
        PrefsUtil.putString(KEY_MEDIA_SOURCE, mediaSource);
    }
}
