/*
 * Reports an initialize status as an INITIALIZE event. toParams adds initialize_status to the base
 * parameters, writing 0 when it is unset and omitting it only for a negative status.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class InitializeEvent extends BaseAdEvent {

    public int initializeStatus;

    public InitializeEvent() {
        this.eventType = AdEventType.INITIALIZE;
    }

    public void setInitializeStatus(int initializeStatus) {
        this.initializeStatus = initializeStatus;
    }

    @Override
    public JsonParams toParams() {
        JsonParams jsonParams = super.buildBaseParams();
        addParam(jsonParams, "initialize_status", initializeStatus);
        return jsonParams;
    }

    @Override
    public AdEventType getEventType() {
        return eventType;
    }
}
