/*
 * Checks that an ANR of this process, seen in the system's list of processes in error, is stored
 * by AnrStore as a JSON report and later uploaded and deleted. ErrorStates answers that list from
 * a static list that the test fills and clears, and the monitor started by the app's deferred
 * start-up reads it. The test then points SdkCore at a local handler and calls
 * AnrReporter.sendReports twice. The first call covers the stored report; the second covers six
 * files written by hand, and the test expects five uploaded and only the file with timestamp 1
 * left.
 */
package anr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Looper;
import android.os.Process;

import com.evrorex.diet.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import reports.AnrStore;
import sdk.SdkCore;
import server.AnrReportsHandler;

/** An ANR of this process is stored as a report and uploaded later. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnrReporterTest.ErrorStates.class)
public class AnrReporterTest {

    /** The system's list of processes in error (not served by Robolectric). */
    @Implements(ActivityManager.class)
    public static class ErrorStates extends ShadowActivityManager {
        /**
         * The monitor reads this list from its own thread while the test thread adds to it and
         * clears it, and a copy-on-write list lets those reads iterate without a
         * ConcurrentModificationException.
         */
        static final List<ActivityManager.ProcessErrorStateInfo> ERRORS = new CopyOnWriteArrayList<>();

        @Implementation
        protected List<ActivityManager.ProcessErrorStateInfo> getProcessesInErrorState() {
            // The live list is returned, so an entry added later shows up at the monitor's next
            // read.
            return ERRORS;
        }
    }

    /**
     * Polls every 20 ms for up to 5 s without running the main looper, so only work on other
     * threads can make the condition true; the final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void anrIsStoredThenUploaded() throws Exception {
        // The deferred start-up (AppInitializer) starts the monitor, with the upload address of the
        // app's settings (the test uploads to a free port below).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The address set at start-up must equal the app's anr_upload_url resource before it is
        // replaced below.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.anr_upload_url), SdkCore.getUploadUrl());
        ActivityManager.ProcessErrorStateInfo anr = new ActivityManager.ProcessErrorStateInfo();
        anr.condition = ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING;
        // The uid of this process, so the entry counts as an ANR of this app.
        anr.uid = Process.myUid();
        anr.shortMsg = "Input dispatching timed out";
        ErrorStates.ERRORS.add(anr);
        await(() -> AnrStore.INSTANCE.reportFiles().length > 0);
        ErrorStates.ERRORS.clear();
        Thread.sleep(600);
        // The test body runs on the main thread, which sits in await when the stack is captured,
        // so the stored callstack names this class.
        File report = AnrStore.INSTANCE.reportFiles()[0];
        JSONObject stored = new JSONObject(new String(Files.readAllBytes(report.toPath())));
        assertEquals("Input dispatching timed out", stored.getString("reason"));
        assertTrue(stored.getString("callstack").contains("AnrReporterTest"));

        SdkCore.setUploadUrl(AnrReportsHandler.register());
        AnrReporter.sendReports();
        // The file list empties only once the uploaded report has been deleted.
        await(() -> AnrStore.INSTANCE.reportFiles().length == 0);
        assertEquals("Input dispatching timed out", AnrReportsHandler.REPORTS.get(0).getString("reason"));

        for (int t = 1; t <= 6; t++) {
            Files.write(new File(AnrStore.INSTANCE.directory(), "anr_log_" + t + ".json").toPath(),
                    new JSONObject().put("callstack", "[]").put("timestamp", t).toString().getBytes());
        }
        AnrReporter.sendReports();
        // Six uploads in all: the earlier one plus five of the new files.
        await(() -> AnrReportsHandler.REPORTS.size() == 6 && AnrStore.INSTANCE.reportFiles().length < 6);
        Thread.sleep(600);
        assertEquals(1, AnrStore.INSTANCE.reportFiles().length);
        // The file left is the one with the smallest timestamp.
        assertEquals("anr_log_1.json", AnrStore.INSTANCE.reportFiles()[0].getName());
    }
}
