/*
 * Reports a session as a SESSION event with a type, a session id and a duration, which toParams
 * appends to the base parameters.
 */
package ad.report.event;

import analytics.AdEventType;
import json.JsonParams;

public class SessionEvent extends BaseAdEvent {

    public int type;
    public String sessionId;
    public long sessionDuration;

    public SessionEvent() {
        this.eventType = AdEventType.SESSION;
    }

    public void setSessionDuration(long sessionDuration) {
        this.sessionDuration = sessionDuration;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public JsonParams toParams() {
        JsonParams jsonParams = super.buildBaseParams();
        // type and sessionDuration are written even at 0, while a null or empty sessionId leaves
        // session_id out.
        addParam(jsonParams, "type", type);
        addParam(jsonParams, "session_id", sessionId);
        addParam(jsonParams, "session_duration", sessionDuration);
        return jsonParams;
    }

    @Override
    public AdEventType getEventType() {
        return eventType;
    }
}
