/*
 * Runs setup once, guarded by a flag in the shared static InitState; later calls do nothing, and
 * isInitialized reads the same flag.
 */
package init;

import android.content.Context;
import android.os.Handler;

import app.volume.FractionUtil;
import app.volume.VolumeObserver;
import ge.f_2;

public final class SdkInitializer {

    public static InitState state;

    static {
        state = new InitState();
    }

    public static boolean isInitialized() {
        return state.initialized;
    }

    public static void initialize(Context context) {
        InitState initState = state;
        Context appContext = context.getApplicationContext();
        ie.d_2.b(appContext, "Application Context cannot be null");
        if (!initState.initialized) {
            // The flag is set before the setup steps, so any later call skips them even if one of
            // those steps throws.
            initState.initialized = true;
            f_2 managers = f_2.a();
            // new Handler() binds to the calling thread's Looper, so initialize must run on a
            // thread that has one, such as the main thread.
            managers.d = new VolumeObserver(new Handler(), appContext, new FractionUtil(), managers);
            ge.b_2.a().a = appContext.getApplicationContext();

            ie.b_2.b(appContext);
            ge.d_2.a().a = appContext.getApplicationContext();

        }
    }
}
