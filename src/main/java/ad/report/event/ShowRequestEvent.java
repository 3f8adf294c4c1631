/*
 * Carries a SHOW_REQUEST report for one ad instance with its network, scene, ad type and bid type.
 * toParams appends these to the base parameters without any sub id keys.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class ShowRequestEvent extends BaseAdEvent {

    public long instanceId;
    public int adnId;
    public String sceneName;
    public int adType;
    public int bidType;

    public ShowRequestEvent() {
        this.eventType = AdEventType.SHOW_REQUEST;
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

    public void setInstanceId(long instanceId) {
        this.instanceId = instanceId;
    }

    @Override
    public JsonParams toParams() {
        JsonParams jsonParams = super.buildBaseParams();
        // The numeric fields default to 0 and are sent unless negative, while an unset sceneName
        // stays null and is left out.
        addParam(jsonParams, "instance_id", instanceId);
        addParam(jsonParams, "adn_id", adnId);
        addParam(jsonParams, "ad_type", adType);
        addParam(jsonParams, "bid_type", bidType);
        addParam(jsonParams, "scene_name", sceneName);
        return jsonParams;
    }

    @Override
    public AdEventType getEventType() {
        return eventType;
    }
}
