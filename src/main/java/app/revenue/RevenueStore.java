/*
 * Keeps a running revenue total per user as a decimal string in SpHelper storage under
 * "<userId>_user_revenue". addRevenue reads the total through getRevenue, adds the amount and
 * writes the sum back; resetRevenue stores "0".
 */
package app.revenue;

import android.content.Context;

import java.math.BigDecimal;

import prefs.SpHelper;

public class RevenueStore {

    public static void addRevenue(Context context, BigDecimal value) {
        try {
            BigDecimal current = getRevenue(context);
            BigDecimal newValue = current.add(value);
            SpHelper.putString(context, getRevenueKey(), newValue.toString());
        } catch (Exception ignored) {

        }
    }

    /**
     * A missing key yields the default "0", and an unparsable stored value also reads as zero
     * instead of throwing.
     */
    public static BigDecimal getRevenue(Context context) {
        String value = SpHelper.getString(context, getRevenueKey(), "0");
        BigDecimal result = null;
        try {
            result = new BigDecimal(value);
        } catch (Exception ignored) {

        }
        return result == null ? new BigDecimal(0) : result;
    }

    public static void resetRevenue(Context context) {
        SpHelper.putString(context, getRevenueKey(), "0");
    }

    /**
     * With no head param the id is null, and string concatenation makes the key
     * "null_user_revenue".
     */
    public static String getRevenueKey() {
        return UserIdProvider.getUserId() + "_user_revenue";
    }

}
