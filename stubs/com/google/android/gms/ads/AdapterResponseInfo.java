// Stand-in for Google Mobile Ads (not served on Maven Central): the members the app calls. Loads of a
// non-empty unit id fill on the main thread, an empty one fails with "no fill" (code 3).
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    private final String adSourceId;
    private final String adSourceInstanceId;

    public AdapterResponseInfo(String adSourceId, String adSourceInstanceId) {
        this.adSourceId = adSourceId;
        this.adSourceInstanceId = adSourceInstanceId;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public String getAdSourceInstanceId() {
        return adSourceInstanceId;
    }
}
