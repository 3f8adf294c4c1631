package appbase;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

/**
 * Runs in attachBaseContext of every process, before any other start-up code, so that
 * Utils.getApp() answers from then on.
 */
public final class ProcessBootstrap {

    private ProcessBootstrap() {
    }

    public static void attach(Application application) {
        Utils.init(application);
    }
}
