package appbase;

import android.app.Application;

/**
 * Base of the app's Application: the process-wide set-up that every process shares runs from
 * ProcessBootstrap.attach.
 */
public class BaseApplication extends Application {
}
