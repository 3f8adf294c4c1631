// Stand-in for the Mintegral SDK (not served on Maven Central): the members the app calls. A load of
// a non-empty unit fills on the main thread, an empty one fails with "no fill".
package com.mbridge.msdk.out;

public class Campaign {
    public String getAppName() {
        return "Test app";
    }

    public String getAppDesc() {
        return "Test description";
    }

    public String getAdCall() {
        return "Install";
    }

    public String getImageUrl() {
        return "";
    }

    public String getIconUrl() {
        return "";
    }

    public int getAdchoiceSizeWidth() {
        return 20;
    }

    public int getAdchoiceSizeHeight() {
        return 20;
    }
}
