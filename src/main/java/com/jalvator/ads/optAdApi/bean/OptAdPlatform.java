/*
 * Maps a numeric platform id to a display name through a fixed switch and keeps no state. Ids
 * without a case, such as 3, 8 or 27, give "Unknown".
 */
package com.jalvator.ads.optAdApi.bean;

/**
 * Names of the ad networks by platform id (the id table of app.platform.PlatformFactory).
 */
public class OptAdPlatform {

    public static String getPlatFormName(int platformId) {
        switch (platformId) {
            case 1: return "PubMatic";
            case 2: return "PubNative";
            case 4: return "AdMob";
            case 5: return "Smaato";
            case 6: return "Pangle";
            case 7: return "IronSource";
            case 9: return "AppLovin";
            case 10: return "Unity";
            case 11: return "Facebook";
            case 12: return "Vungle";
            case 13: return "InMobi";
            case 14: return "Mintegral";
            case 15: return "TapJoy";
            case 17: return "Fyber";
            case 19: return "Bigo";
            case 20: return "Max";
            case 21: return "Line";
            case 22: return "Tradplus";
            case 23: return "HiSavana";
            case 24: return "Helium";
            case 25: return "MyTarget";
            case 26: return "TopOn";
            case 28: return "A4G";
            case 29: return "Gam";
            case 30: return "Kwai";
            case 31: return "StartIo";
            case 32: return "RekLamup";
            case 33: return "Yandex";
            case 34: return "Amazon";
            // Any id outside the table, including 0 and negative values, ends here.
            default: return "Unknown";
        }
    }
}
