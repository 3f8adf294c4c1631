/*
 * Shared static helpers for the AdMob code. Paid events from the Google SDK become AdPaid records,
 * tagged through the position code lookup. Request builders carry the floor string as a network
 * extra. The device's Android id is MD5-hashed, upper-cased and cached in a static field.
 */
package admob.reward;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.math.BigDecimal;
import java.security.MessageDigest;

import ad.params.AdPaid;

public class AdmobUtils {
    public static String androidId;

    /**
     * Precision types are remapped from 1, 2 and 3 to 2, 3 and 1, and anything else becomes 0.
     * Micros are divided by 1000, keeping three decimals and rounding half-up, so 12345 micros
     * gives 12.345.
     */
    public static AdPaid buildAdValue(int appAdType, AdValue adValue, String adSourceId, String sourceInsId) {
        int adSourceType = getPositionCode(adSourceId);
        int precisionType = adValue.getPrecisionType();//该字段表示该价格标准程度
        long valueMicros = adValue.getValueMicros();
        String currencyCode = adValue.getCurrencyCode();
        int precision;
        switch (precisionType) {
            case 1:
                precision = 2;
                break;
            case 2:
                precision = 3;
                break;
            case 3:
                precision = 1;
                break;
            default:
                precision = 0;
                break;
        }
        BigDecimal bigDecimal = new BigDecimal(valueMicros).divide(new BigDecimal(1000), 3, BigDecimal.ROUND_HALF_UP);
        return new AdPaid(bigDecimal.doubleValue(),
                currencyCode,
                precision,
                OptAdPlatform.getPlatFormName(4),
                appAdType,
                adSourceType,
                sourceInsId);
    }

    /**
     * Builds the same extras the native loader builds inline, putting the cpm string under "rusd"
     * only when it is non-empty; the context is not read.
     */
    public static AdRequest.Builder createAdRequestBuilder(Context context, String cpm) {
        Bundle extras = new Bundle();
        if (!TextUtils.isEmpty(cpm)) {
            AdLog.d("admob动态底价", "设置Admob底价：" + cpm);
            extras.putString("rusd", cpm);
        }
        AdRequest.Builder adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras);
        return adRequest;
    }


    /**
     * Returns an empty string when MD5 is unavailable, and the input bytes use the platform
     * default charset.
     */
    public static String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return "";
        }
        digest.update(s.getBytes());
        byte messageDigest[] = digest.digest();
        StringBuilder hexString = new StringBuilder(40);
        for (byte aMessageDigest : messageDigest) {
            int h = aMessageDigest & 0xFF;
            // Bytes below 16 get a leading zero so each byte yields two hex digits; 0x0a becomes
            // "0a".
            if (h >> 4 == 0) {
                hexString.append("0").append(Integer.toHexString(h));
            } else {
                hexString.append(Integer.toHexString(h));
            }
        }
        return hexString.toString();
    }

    /**
     * Returns -1 for any id not listed, null included, and callers treat -1 as unknown and fall
     * back to the generic reports. Several ids share the same code.
     */
    public static int getPositionCode(String adSourceId) {
        int adSourceType = -1;
        if ("11198165126854996598".equals(adSourceId)) {
            adSourceType = 11;
        } else if ("3525379893916449117".equals(adSourceId)) {
            adSourceType = 6;
        } else if ("1063618907739174004".equals(adSourceId)) {
            adSourceType = 9;
        } else if ("1328079684332308356".equals(adSourceId)) {
            adSourceType = 9;
        } else if ("1357746574408896200".equals(adSourceId)) {
            adSourceType = 14;
        } else if ("6250601289653372374".equals(adSourceId)) {
            adSourceType = 14;
        }
        return adSourceType;
    }

    /**
     * Computed once and kept in the static field. If the lookup or hashing throws, the field stays
     * unchanged, so null can be returned and the next call tries again.
     */
    public static String getAndroidId(Context context) {
        try {
            if (TextUtils.isEmpty(androidId)) {
                androidId = md5(Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID)).toUpperCase();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return androidId;
    }
}
