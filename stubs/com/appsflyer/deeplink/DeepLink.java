// Stand-in for the AppsFlyer SDK's deep link (see com.appsflyer.AppsFlyerLib): the opened link
// ("link") and the parameters of its query.
package com.appsflyer.deeplink;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class DeepLink {

    private final Map<String, String> values = new HashMap<>();

    public DeepLink(Uri link) {
        for (String name : link.getQueryParameterNames()) {
            values.put(name, link.getQueryParameter(name));
        }
        values.put("link", link.toString());
    }

    public String getStringValue(String key) {
        return values.get(key);
    }
}
