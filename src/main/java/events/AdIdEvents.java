package events;

import com.jalvator.ads.optUtils.AdIdUtil;

import state.AppState;

/**
 * The advertising id changed: the head values of requests and reports take the new one.
 */
public class AdIdEvents {

    public static void onAdIdChanged() {
        AppState.getInstance().getHeadParam().setAdAppId(AdIdUtil.getAdId());
    }
}
