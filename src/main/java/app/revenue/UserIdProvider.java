/*
 * Uses the app id from the current head params as the user id, or null when no head params are
 * set.
 */
package app.revenue;

import ad.params.AdHeadParam;
import state.AppState;

public class UserIdProvider {

    public static String getUserId() {
        AdHeadParam head = AppState.getInstance().getHeadParam();
        if (head == null) return null;
        return head.getAdAppId();
    }
}
