package ie;

import android.content.Context;

/**
 * Holds the application context init.SdkInitializer gives it.
 */
public final class b_2 {
    public static Context context;

    public static void b(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
