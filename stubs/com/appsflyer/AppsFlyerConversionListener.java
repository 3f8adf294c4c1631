// Stand-in for the AppsFlyer SDK's conversion listener (see AppsFlyerLib): the attribution of the
// install, and of an app open through a link.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
