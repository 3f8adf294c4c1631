package ge;

import android.content.Context;

/**
 * Holds the application context init.SdkInitializer gives it.
 */
public final class d_2 {
    private static final d_2 INSTANCE = new d_2();

    public Context a;

    public static d_2 a() {
        return INSTANCE;
    }
}
