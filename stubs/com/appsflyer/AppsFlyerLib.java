// Stand-in for the AppsFlyer attribution SDK (an outside service that cannot be reached here), with
// the members this app calls. It keeps the logged events and the uninstall (push) token; with no
// campaign behind this install, start() reports an organic install to the conversion listener; the
// link an activity was opened with (performOnDeepLinking) is resolved as a found direct deep link
// for the deep-link listener, once one is subscribed.
package com.appsflyer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppsFlyerLib {

    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public final List<Event> events = new CopyOnWriteArrayList<>();
    public volatile String uninstallToken;
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;
    private DeepLinkResult pendingDeepLink;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    public synchronized void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
        deliverDeepLink();
    }

    public synchronized void start(Context context) {
        AppsFlyerConversionListener listener = conversionListener;
        if (listener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("af_status", "Organic");
            new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataSuccess(data));
        }
    }

    public synchronized void performOnDeepLinking(Intent intent, Context context) {
        Uri link = intent.getData();
        pendingDeepLink = new DeepLinkResult(link == null ? null : new DeepLink(link));
        deliverDeepLink();
    }

    private void deliverDeepLink() {
        DeepLinkListener listener = deepLinkListener;
        DeepLinkResult result = pendingDeepLink;
        if (listener != null && result != null) {
            pendingDeepLink = null;
            new Handler(Looper.getMainLooper()).post(() -> listener.onDeepLinking(result));
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Event(eventName, eventValues));
    }

    public void updateServerUninstallToken(Context context, String token) {
        uninstallToken = token;
    }
}
