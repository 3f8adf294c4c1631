/*
 * Carries a media source and a returned value for a CUSTOMER_CHANNEL report. Both are strings,
 * which toParams adds after the base parameters only when they are non-null and non-empty.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class CustomerChannelEvent extends BaseAdEvent {

    public String mediaSource;
    public String returnValue;

    public CustomerChannelEvent() {
        this.eventType = AdEventType.CUSTOMER_CHANNEL;
    }

    @Override
    public JsonParams toParams() {
        JsonParams jsonParams = super.buildBaseParams();
        addParam(jsonParams, "media_source", mediaSource);
        // The field is written under the key return, not return_value.
        addParam(jsonParams, "return", returnValue);
        return jsonParams;
    }

    @Override
    public AdEventType getEventType() {
        return eventType;
    }

    public void setReturnValue(String returnValue) {
        this.returnValue = returnValue;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }
}
