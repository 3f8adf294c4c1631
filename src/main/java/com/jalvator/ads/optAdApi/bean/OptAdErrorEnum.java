/*
 * Each constant pairs a fixed negative code with a short message. Callers pass both into an
 * OptAdError, as OptNative.show does with ERROR_SHOW_ERROR_NO_AD and a third-party code of 0.
 */
package com.jalvator.ads.optAdApi.bean;

/**
 * The SDK's own error codes. Load errors are -20xx (the adapters report -2004, -2006 and -2007
 * as literals, a network's own failure -1001), show errors -30xx.
 */
public enum OptAdErrorEnum {
    ERROR_NO_NETWORK(-2001, "no network"),
    ERROR_LOAD_NO_CONFIG(-2002, "load fail, no config for the placement"),
    ERROR_LOAD_WF_NO_AD(-2003, "load fail, no ad filled in the waterfall"),
    ERROR_INIT_PLATFORM_NOT_SUPPORTED(-2005, "platform not supported"),
    ERROR_INIT_PLATFORM_APPLICATION(-2008, "platform init fail"),
    ERROR_LOAD_TIME_OUT(-2009, "load time out"),
    ERROR_SHOW_ERROR_NOT_INIT(-3001, "show fail, sdk not init"),
    ERROR_SHOW_ERROR_NOT_LOAD(-3002, "show fail, ad not loaded"),
    ERROR_SHOW_ERROR_IS_NULL(-3003, "show fail, ad is null"),
    ERROR_SHOW_ERROR_IS_EXPIRED(-3004, "show fail, ad is expired"),
    ERROR_SHOW_ERROR_CALL_SHOW_ERROR(-3005, "show fail, the network's show failed"),
    ERROR_SHOW_ERROR_NOT_AVAILABLE(-3006, "show fail, ad not available"),
    /**
     * Reported by the native and rewarded interstitial show when their cache has no available ad.
     */
    ERROR_SHOW_ERROR_NO_AD(-3007, "show fail, no ad"),
    /**
     * Reported by OptRewardInterstitial.show when the cached ad's platform id is 4 or 6 and
     * ActivityTracker says the app is not in the foreground.
     */
    ERROR_SHOW_ERROR_BACKGROUND_SHOW(-3008, "show fail, app in background"),
    ERROR_SHOW_ERROR_TIME_OUT(-3009, "show time out");

    private final int code;
    private final String msg;

    OptAdErrorEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
