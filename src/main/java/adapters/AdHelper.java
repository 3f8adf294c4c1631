/*
 * Static helpers used by the ad providers: createAdRevenue turns a paid-event value into an AdPaid
 * record, md5 hex-encodes an MD5 digest, and getDeviceId hashes the device's ANDROID_ID once and
 * caches it in a static field. The providers call createAdRevenue from their paid listeners and
 * createRequestBuilder when they build load requests.
 */
package adapters;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.math.BigDecimal;
import java.security.MessageDigest;

import ad.params.AdPaid;

public class AdHelper {

    /**
     * Cache for getDeviceId; while it is null or empty, each later call tries the hash again.
     */
    public static String deviceId = null;

    public static AdPaid createAdRevenue(int adType,AdValue adValue, ResponseInfo responseInfo){
        int precisionType = adValue.getPrecisionType();
        long revenue = adValue.getValueMicros();
        String currencyCode = adValue.getCurrencyCode();
        AdLog.e("AdSDKLog","precisionType:" + precisionType + "|valueMicros:" + revenue + "|currencyCode:" + currencyCode);
        // Map the SDK precision type to the platform's precision code
        switch (precisionType){
            case 1:
                precisionType = 2;
                break;
            case 2:
                precisionType = 3;
                break;
            case 3:
                precisionType = 1;
                break;
            default:
                precisionType = 0;
                break;
        }
        // Divides the micros value by 1000, keeping three decimals and rounding half up: 1234567
        // gives 1234.567, and 1 gives 0.001.
        BigDecimal val = new BigDecimal(revenue).divide(new BigDecimal(1000),3, BigDecimal.ROUND_HALF_UP);
        return new AdPaid(val.doubleValue(),currencyCode,precisionType, OptAdPlatform.getPlatFormName(28),adType,-1,"");
    }

    public static String md5(String string) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.getMessage());
            return "";
        }
        byte[] hash = digest.digest(string.getBytes());
        StringBuilder hex = new StringBuilder(40);
        // Each byte becomes two lowercase hex digits, and bytes under 0x10 get a leading zero, so
        // the 16-byte digest gives 32 characters.
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }

        return hex.toString();
    }
    public static String getDeviceId(Context context){
        try{
            // If ANDROID_ID is null, getBytes throws inside md5; the catch leaves deviceId
            // unchanged, and the method returns it, possibly null.
            if(TextUtils.isEmpty(deviceId)){
                deviceId = md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * The context is not used; each call returns a new empty builder.
     */
    public static AdManagerAdRequest.Builder createRequestBuilder(Context context) {
        return new AdManagerAdRequest.Builder();
    }
}
