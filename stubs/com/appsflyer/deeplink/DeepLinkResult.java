// Stand-in for the AppsFlyer SDK's deep-link result (see com.appsflyer.AppsFlyerLib): found when
// the app was opened with a link.
package com.appsflyer.deeplink;

public final class DeepLinkResult {

    public enum Status { FOUND, NOT_FOUND }

    private final DeepLink deepLink;

    public DeepLinkResult(DeepLink deepLink) {
        this.deepLink = deepLink;
    }

    public Status getStatus() {
        return deepLink == null ? Status.NOT_FOUND : Status.FOUND;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }
}
