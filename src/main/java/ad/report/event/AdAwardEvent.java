/*
 * Carries one AD_AWARD report for an ad instance. Callers fill the fields through the setters, or
 * directly since the fields are public, then call toParams. toParams starts from the shared base
 * parameters and appends each field through addParam.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class AdAwardEvent extends BaseAdEvent {

    public long instanceId;
    public int adnId;
    public int adType;
    public int bidType;
    public String sceneName;
    public int awardNum;
    /**
     * The -1 defaults on subAdnId and subInstanceId make addParam drop the sub_adn_id and
     * sub_instance_id keys until a setter stores a value of zero or more.
     */
    public long subAdnId = -1;
    public int subInstanceId = -1;

    public AdAwardEvent() {
        this.eventType = AdEventType.AD_AWARD;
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

    public void setAwardNum(int awardNum) {
        this.awardNum = awardNum;
    }

    public void setBidType(int bidType) {
        this.bidType = bidType;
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
        // Int fields such as awardNum are written even at 0, because addParam skips only negative
        // numbers and null or empty strings. An unset sceneName is null and is left out.
        JsonParams jsonParams = super.buildBaseParams();
        addParam(jsonParams, "instance_id", instanceId);
        addParam(jsonParams, "adn_id", adnId);
        addParam(jsonParams, "ad_type", adType);
        addParam(jsonParams, "bid_type", bidType);
        addParam(jsonParams, "scene_name", sceneName);
        addParam(jsonParams, "award_num", awardNum);
        addParam(jsonParams, "sub_instance_id", subInstanceId);
        addParam(jsonParams, "sub_adn_id", subAdnId);
        return jsonParams;
    }

    @Override
    public AdEventType getEventType() {
        return eventType;
    }
}
