package events;

import data.AdResult;

/**
 * A message that a MessageEvent uploads; EventManager tells its listeners whether it went out.
 */
public interface EventPayload {
    AdResult toResult();
}
