/*
 * Checks order ids of the form "app,v1,<userId>" against the current user id from ConfigHolder;
 * isAppFormat tests the prefix only.
 */
package app.billing;

import android.text.TextUtils;

import paycore.AppLogger;
import paycore.ConfigHolder;

public class OrderVerifier {
    public static boolean isAppFormat(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return false;
        }
        return orderId.startsWith("app,v1,");
    }

    public static boolean verifyOrder(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return false;
        }
        long userId = ConfigHolder.instance.getUserId();
        boolean startWith = orderId.startsWith("app,v1,");
        // split drops trailing empty fields, so "app,v1," yields two parts and is rejected.
        String[] split = orderId.split(",");
        if (!startWith || split.length != 3) {
            AppLogger.log("illegal order");
            return false;
        }
        AppLogger.log("App");
        boolean checked = false;
        // A user id of zero never matches; otherwise e.g. "app,v1,42" passes for user 42, and a
        // non-numeric third field makes parseLong throw.
        if (userId != 0 && userId == Long.parseLong(split[2])) {
            checked = true;
        }
        AppLogger.log("checked: " + checked);
        return checked;
    }
}
