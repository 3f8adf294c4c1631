/*
 * Static ad and event URLs that AdConfig2.init fills and configure reads back.
 */
package ads.sdk;

public class UrlConfig {
   public static String debugAdUrl = "";
   public static String debugEventUrl = "";
   public static String releaseAdUrl = "";
   public static String releaseEventUrl = "";
}
