/*
 * Builds the JSON payload for an AD_ERROR_CLICK report about one ad instance. It holds instance,
 * network, ad type, bid type and scene fields, plus breakTime and optional sub ids, which toParams
 * layers over buildBaseParams.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class AdErrorClickEvent extends BaseAdEvent {

    public String sceneName;
    public long instanceId;
    public int adnId;
    public int adType;
    public int bidType;
    /**
     * -1 here means unset: addParam sees longValue() < 0 and omits the key. A sub id that a setter
     * sets to 0 is written.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;
    /**
     * A breakTime of 0 is still emitted because addParam rejects only negative numbers. A negative
     * breakTime leaves break_time out of the output.
     */
    public long breakTime;

    public AdErrorClickEvent() {
        this.eventType = AdEventType.AD_ERROR_CLICK;
    }

    public void setAdnId(int adnId) {
        this.adnId = adnId;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
    }

    public void setBreakTime(long breakTime) {
        this.breakTime = breakTime;
    }

    public void setInstanceId(long instanceId) {
        this.instanceId = instanceId;
    }

    public void setSubAdnId(long subAdnId) {
        this.subAdnId = subAdnId;
    }

    public void setSubInstanceId(int subInstanceId) {
        this.subInstanceId = subInstanceId;
    }

    @Override
    public JsonParams toParams() {
        JsonParams jsonParams = super.buildBaseParams();
        addParam(jsonParams, "instance_id", instanceId);
        addParam(jsonParams, "adn_id", adnId);
        addParam(jsonParams, "ad_type", adType);
        addParam(jsonParams, "bid_type", bidType);
        addParam(jsonParams, "break_time", breakTime);
        addParam(jsonParams, "scene_name", sceneName);
        addParam(jsonParams, "sub_instance_id", subInstanceId);
        addParam(jsonParams, "sub_adn_id", subAdnId);
        return jsonParams;
    }

    @Override
    public AdEventType getEventType() {
        return eventType;
    }
}
