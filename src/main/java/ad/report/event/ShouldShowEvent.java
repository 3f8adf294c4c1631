/*
 * Reports a SHOULD_SHOW check for a scene together with a cache size. toParams adds scene_name
 * only when it is non-empty, and adds cache_size whenever it is not negative, including 0.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class ShouldShowEvent extends BaseAdEvent {

    public String sceneName;
    public int cacheSize;

    public ShouldShowEvent() {
        this.eventType = AdEventType.SHOULD_SHOW;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    @Override
    public JsonParams toParams() {
        JsonParams jsonParams = super.buildBaseParams();
        addParam(jsonParams, "scene_name", sceneName);
        addParam(jsonParams, "cache_size", cacheSize);
        return jsonParams;
    }

    @Override
    public AdEventType getEventType() {
        return eventType;
    }
}
