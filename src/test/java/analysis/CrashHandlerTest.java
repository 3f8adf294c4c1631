package analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** initApp installs the crash handler, whose hook on ActivityThread.mH swallows the named errors. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /** The system's "crash this app" message (ActivityThread.H.SCHEDULE_CRASH) with an exception type. */
    private static Message scheduleCrash(Handler mH, int typeId, String text) throws Exception {
        Object args = ReflectionHelpers.callStaticMethod(Class.forName("com.android.internal.os.SomeArgs"), "obtain");
        ReflectionHelpers.setField(args, "arg1", text);
        return Message.obtain(mH, 134, typeId, 0, args);
    }

    @Test
    public void hookSwallowsNotificationErrorsOnly() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
        Handler mH = ReflectionHelpers.getField(thread, "mH");
        // 3: BadForegroundServiceNotificationException, swallowed.
        mH.dispatchMessage(scheduleCrash(mH, 3, "Bad notification(tag=null id=12001) posted"));
        // The swallowed error is reported to Crashlytics.
        Throwable reported = FirebaseCrashlytics.getInstance().exceptions.get(0);
        while (reported.getCause() != null) reported = reported.getCause();
        assertEquals("Bad notification(tag=null id=12001) posted", reported.getMessage());
        // Another error still crashes.
        assertThrows(Throwable.class, () -> mH.dispatchMessage(scheduleCrash(mH, 0, "boom")));
    }
}
