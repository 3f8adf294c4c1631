/*
 * Holds one shared background color, parsed from a hex string when the class loads.
 */
package ads.sdk;

import android.graphics.Color;

public class ColorConfig {
   public static int backgroundColor = Color.parseColor("#F6F6F6");
}
