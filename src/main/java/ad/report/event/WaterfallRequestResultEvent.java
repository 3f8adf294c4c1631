/*
 * Reports a WATERFALL_REQUEST_RESULT with a request time and a status. toParams adds both after
 * the base parameters, writing them even at 0 and omitting either one only when it is negative.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class WaterfallRequestResultEvent extends BaseAdEvent {

    public long requestTime;
    public int status;

    public WaterfallRequestResultEvent() {
        this.eventType = AdEventType.WATERFALL_REQUEST_RESULT;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public JsonParams toParams() {
        JsonParams jsonParams = super.buildBaseParams();
        addParam(jsonParams, "request_time", requestTime);
        addParam(jsonParams, "status", status);
        return jsonParams;
    }

    @Override
    public AdEventType getEventType() {
        return eventType;
    }
}
