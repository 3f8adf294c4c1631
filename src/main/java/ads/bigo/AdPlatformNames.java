/*
 * Maps a platform id to the name sent with bid win and loss notices. It starts from
 * OptAdPlatform's name and replaces it for ids 4, 7, 11, 9 and 20; for example, 20 gives
 * "applovin".
 */
package ads.bigo;

import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

public class AdPlatformNames {
    public static String getPlatformName(int platFormId) {
        String score = OptAdPlatform.getPlatFormName(platFormId);
        switch (platFormId) {
            case 4:
                score = "admob";
                break;
            case 7:
                score = "is";
                break;
            case 11:
                score = "fb";
                break;
            case 9:
            case 20:
                score = "applovin";
                break;
        }
        return score;
    }
}
