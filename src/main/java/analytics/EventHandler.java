/*
 * Handler contract: test tells whether an event passes, and process maps an event and an AdResult
 * to an AdResult.
 */
package analytics;

import data.AdResult;

public interface EventHandler {
    boolean test(BaseEvent event); // 根据事件返回是否通过

    AdResult process(BaseEvent event, AdResult result);
}
