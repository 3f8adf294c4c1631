package ge;

import android.content.Context;

/**
 * Holds the application context init.SdkInitializer gives it.
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public Context a;

    public static b_2 a() {
        return INSTANCE;
    }
}
