/*
 * Keeps the advertising ID, a per-install random UUID and a device ID in static fields that
 * AdIdStore backs. init loads the stored values and creates the UUID once. Only when no ad ID is
 * stored does it fetch one from Google Play services in a TaskScheduler task, and then it calls
 * the listener. setId lets callers assign the IDs directly and fires the change event. lmt is 1
 * after an ad ID was loaded, fetched or supplied, and 0 when a fetch leaves it empty. The getters
 * return empty strings until init or setId assigns the fields.
 */
package com.jalvator.ads.optUtils;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.UUID;

import app.ads.TaskScheduler;

import app.prefs.AdIdStore;

import events.AdIdEvents;

public class AdIdUtil {

    /**
     * Starts at 0. init and setId set it to 1, and requestAdId sets it back to 0 when adId is
     * still empty.
     */
    public static int lmt = 0;

    public static String adId = "";
    public static String uuIdForAdId = "";
    public static String deviceId = "";


    /**
     * When an ad ID is stored, the listener runs synchronously before init returns. Otherwise it
     * runs from the TaskScheduler task after the fetch. The listener may be null.
     */
    public static void init(final Context context, final InitListener listener){
        adId = AdIdStore.getAdId();

        uuIdForAdId = AdIdStore.getUuidForAdId();
        if (TextUtils.isEmpty(uuIdForAdId)) {
            uuIdForAdId = UUID.randomUUID().toString();
            AdIdStore.setUuidForAdId(uuIdForAdId);
        }

        if(TextUtils.isEmpty(adId)){
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    // Passes the application context, so the queued task keeps no reference to the
                    // caller's context.
                    requestAdId(context.getApplicationContext(), listener);
                }
            });
        } else {
            lmt = 1;
            if(listener != null){
                listener.onInitEnd();
            }
        }
    }

    private static boolean isValidID(String id, boolean isAdId) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        int length = id.length();
        for (int i = 0; i < length; i++) {
            char c = id.charAt(i);
            if (c != '-') {
                if (c != '0' && c != '1') {
                    return true;
                }
            } else if (!isAdId) {
                return false;
            }
        }
        return false;
    }

    /**
     * The Play services lookup is a blocking call. Any exception is swallowed, which leaves adId
     * at its previous value. getId may return null, and the check below then treats it as empty.
     */
    private static void requestAdId(Context context, InitListener listener) {
        try {
            if (checkGooglePlayServices(context)) {
                adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                AdIdStore.setAdId(adId);
                lmt = 1;    // 正常获取
                AdIdEvents.onAdIdChanged();
            }
        }
        catch (Exception e) { /* ignore */}

        // This covers a missing Play services install, a thrown exception and a null or empty ID,
        // and in each case lmt becomes 0.
        if (TextUtils.isEmpty(adId)) {
            lmt = 0;    // 异常获取
        }

        if(listener != null){
            listener.onInitEnd();
        }
    }

    /**
     * The change event fires after the fields are assigned. Unlike requestAdId, this does not
     * write adId to AdIdStore.
     */
    public static void setId(String adId, String deviceId) {
        // TextUtils.equals handles nulls. Setting the same pair twice fires the event only the
        // first time.
        boolean changed = !TextUtils.equals(AdIdUtil.adId, adId) || !TextUtils.equals(AdIdUtil.deviceId, deviceId);

        AdIdUtil.adId = adId;
        AdIdUtil.deviceId = deviceId;
        lmt = 1;
        if (changed) {
            AdIdEvents.onAdIdChanged();
        }

        // The UUID is reloaded from the store and generated only when none is stored, as in init.
        uuIdForAdId = AdIdStore.getUuidForAdId();
        if (TextUtils.isEmpty(uuIdForAdId)) {
            uuIdForAdId = UUID.randomUUID().toString();
            AdIdStore.setUuidForAdId(uuIdForAdId);
        }
    }

    /**
     * Any status other than SUCCESS, such as missing or update required, skips the ad ID fetch.
     */
    private static boolean checkGooglePlayServices(Context context) {
        return GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static int getLmt() {
        return lmt;
    }

    public static String getAdId() {
        return adId;
    }

    public static String getUuIdForAdId() {
        return uuIdForAdId;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public interface InitListener {
        void onInitEnd();
    }
}
