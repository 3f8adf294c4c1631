/*
 * Checks that FitSpUtils imports the old SharedPreferences into a new MMKV store only once and
 * reads them when MMKV cannot give a number. It also checks that FlutterPrefs reads the
 * "flutter."-prefixed keys. prefsOf reaches the preferences behind each object's lazy prefs
 * property by reflection, and after each test both sets of preferences are cleared and
 * forgetResidentCache is called.
 */
package app.notification

import analysis.FitSpUtils
import analysis.FlutterPrefs
import android.content.ContextWrapper
import android.content.SharedPreferences
import app.notification.push.InsightMsg
import kotlinx.coroutines.runBlocking
import com.evrorex.diet.notification.forgetResidentCache
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files
import java.util.Locale

/** FitSpUtils (MMKV, its one-time import and SharedPreferences fallback) and FlutterPrefs. */
@RunWith(RobolectricTestRunner::class)
class StorageTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The SharedPreferences an object reads; the process's first app made them, as on a phone. */
    private fun prefsOf(store: Any) = (store.javaClass.getDeclaredField("prefs\$delegate")
        .apply { isAccessible = true }.get(store) as Lazy<*>).value as SharedPreferences

    @After
    fun clear() {
        listOf(FitSpUtils, FlutterPrefs).forEach { prefsOf(it).edit().clear().commit() }
        forgetResidentCache()
    }

    @Test
    fun aNewStoreImportsTheOldPreferencesOnceAndFallsBackToThem() {
        val old = prefsOf(FitSpUtils)
        old.edit().putLong("KEY_OLD", 42L).commit()
        // A new empty directory makes MMKV start with no data, so the first initPrefs has to
        // import.
        val dir = Files.createTempDirectory("mmkv").toFile()
        val fresh = object : ContextWrapper(app) {
            override fun getFilesDir(): File = dir
        }
        FitSpUtils.initPrefs(fresh, true)
        assertEquals(42L, FitSpUtils.getLong("KEY_OLD", 0L))
        old.edit().putLong("KEY_OLD", 7L).commit()
        FitSpUtils.initPrefs(fresh, true)
        // Still 42, not 7: the second initPrefs does not import again.
        assertEquals(42L, FitSpUtils.getLong("KEY_OLD", 0L))
        // A value MMKV cannot read as a number is read from the preferences instead.
        FitSpUtils.putString("KEY_N", "x")
        old.edit().putLong("KEY_N", 5L).commit()
        assertEquals(5L, FitSpUtils.getLong("KEY_N", 0L))
    }

    @Test
    fun flutterPrefsReadTheFlutterKeys() {
        val locale = Locale.getDefault()
        // Turkish is among the languages whose organic installs get no insight.
        Locale.setDefault(Locale("tr"))
        val insightDue = {
            runBlocking { InsightMsg().shouldSend(System.currentTimeMillis(), 12 * 3_600_000L, 0L, false, false) }
        }
        assertFalse(insightDue()) // an unset key counts as organic
        prefsOf(FlutterPrefs).edit().putBoolean("key_is_organic", false)
            .putString("flutter.FirebaseMessagingToken", "t").commit()
        // The key without the flutter. prefix is not read, so the install still counts as organic.
        assertFalse(insightDue())
        prefsOf(FlutterPrefs).edit().putBoolean("flutter.key_is_organic", false).commit()
        assertTrue(insightDue())
        Locale.setDefault(locale)
        assertEquals("t", FlutterPrefs.getToken())
    }
}
