/*
 * Turns TopOn ad info into revenue data for the internal platform model. mapNetworkFirmId
 * translates TopOn network firm ids into internal platform ids. toBidResult uses it to build an
 * AdPaid record only for ads that map to platform 4, reading the precision type and the micro
 * value from the ad's extra info map.
 */
package ads.topon;

import com.anythink.core.api.ATAdInfo;
import com.jalvator.ads.optAdApi.bean.OptAdPlatform;

import java.math.BigDecimal;
import java.util.Map;

import ad.params.AdPaid;

public class TopOnEcpmUtil {
    public TopOnEcpmUtil() {
    }

    /**
     * Returns null for null info, for a firm id that doesn't map to 4, or for a missing extra map.
     * It also returns null when a read or cast throws, because the Throwable is caught and only
     * printed.
     */
    public static AdPaid toBidResult(ATAdInfo atAdInfo, int networkId) {
        if (atAdInfo == null) {
            return null;
        }

        try {
            int currentNetworkFirmId = mapNetworkFirmId(atAdInfo.getNetworkFirmId());

            Map<String, Object> extObject = atAdInfo.getExtInfoMap();

            if (currentNetworkFirmId == 4 && extObject != null) {
                int precisionType = (int) extObject.get("precision_type");

                // 转换收益精度类型
                switch (precisionType) {
                    // Precision codes are remapped so that 1 becomes 2, 2 becomes 3 and 3 becomes
                    // 1; any other value becomes 0.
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

                long valueMicros = (long) extObject.get("value_micros");

                // The micro value is divided by 1000 and rounded half-up to six decimals, so 2500
                // gives 2.5.
                double revenue = new BigDecimal(valueMicros).divide(new BigDecimal(1000), 6, BigDecimal.ROUND_HALF_UP).doubleValue();
                String currency = "USD";
                String adNetWorkName = OptAdPlatform.getPlatFormName(26);

                String placementId = "";


                // The currency is fixed to USD and the placement id is empty; the networkId
                // argument is passed through unchanged.
                return new AdPaid(revenue, currency, precisionType, adNetWorkName, networkId, 4, placementId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    // TopOn 的 networkFirmId 转换为广告平台 id，未知返回 -1
    public static int mapNetworkFirmId(int netId) {
        if (netId == 2) {
            return 4;
        }

        if (netId == 28) {
            return 30;
        }
        return -1;
    }
}
