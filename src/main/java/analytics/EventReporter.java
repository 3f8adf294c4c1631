/*
 * Static wrappers that forward a fixed event name and a caller-supplied behavior string to
 * AnalyticsCore.reportSubBehavior. Each call passes null as the third argument and the class-wide
 * enabled flag as the fourth. The nested AdEvent enum does the same for each ad format, with three
 * event names per constant.
 */
package analytics;

/**
 * 事件上报工具类
 */
public class EventReporter {

    /**
     * Passed through on every report call; it starts true.
     */
    private static boolean enabled = true;

    public static void reportPushClick(String behavior) {
        AnalyticsCore.getInstance().reportSubBehavior("Sum_Push_Click_PNNkY", behavior, null, enabled);
    }

    public static void reportPushShow(String behavior) {
        AnalyticsCore.getInstance().reportSubBehavior("Sum_Push_Show_PNNkY", behavior, null, enabled);
    }

    public static void reportCoreFunctionUse(String behavior) {
        AnalyticsCore.getInstance().reportSubBehavior("Core_Function_Use_SuxD", behavior, null, enabled);
    }

    public static void reportNotificationBarClick(String behavior) {
        AnalyticsCore.getInstance().reportSubBehavior("Sum_NotificationBar_Click_PNNkY", behavior, null, enabled);
    }

    public enum AdEvent {
        InterstitialAd("InterstitialAd"),
        NativeAd("NativeAd"),
        RewardedAd("RewardedAd"),
        OpenAd("OpenAd"),
        BannerAd("BannerAd"),
        MidrectangleAd("MidrectangleAd"),
        CompoundAd("CompoundAd"),
        IntersRewardedAd("IntersRewardedAd");

        private final String shouldShowEvent;
        private final String showEvent;
        private final String clickEvent;

        AdEvent(String event) {
            // The names are built by concatenation. For example, BannerAd gives
            // "Sum_BannerAd_ShouldShow_CXYTw", "Sum_BannerAd_Show_YksxM" and
            // "Sum_BannerAd_Click_CoDea".
            shouldShowEvent = "Sum_" + event + "_ShouldShow_CXYTw";
            showEvent = "Sum_" + event + "_Show_YksxM";
            clickEvent = "Sum_" + event + "_Click_CoDea";
        }

        public void reportShouldShow(String behavior) {
            AnalyticsCore.getInstance().reportSubBehavior(shouldShowEvent, behavior, null, enabled);
        }

        public void reportShow(String behavior) {
            AnalyticsCore.getInstance().reportSubBehavior(showEvent, behavior, null, enabled);
        }

        public void reportClick(String behavior) {
            AnalyticsCore.getInstance().reportSubBehavior(clickEvent, behavior, null, enabled);
        }
    }

}
