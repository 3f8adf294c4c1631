/*
 * Builds a single FlutterEngine on the application context and attaches two plugins and the Pigeon
 * host handlers. It then starts the default Dart entrypoint and caches the engine under ENGINE_ID.
 * initFlutterEngine must run before FitMainActivity asks for the engine, because
 * provideFlutterEngine returns engine, which stays null until then. Calling it again does nothing.
 * The Dart-side proxies flutterMain and pushNavigate share the engine's messenger and are null
 * before the first call.
 */
package com.evrorex.diet

import app.bridge.NativeCoreEventImpl
import app.bridge.NativeMainImpl
import app.bridge.NativePermissionImpl
import com.blankj.utilcode.util.Utils
import com.evrorex.diet.pigeon.NativeCoreEventSetup
import com.evrorex.diet.pigeon.NativeMainHandlers
import com.evrorex.diet.pigeon.NativeNavigateHandlers
import com.evrorex.diet.pigeon.NotificationSetup
import com.evrorex.diet.pigeon.PigeonMain
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import ixranix.IxraNixPlugin
import pelvanor.plugin.PelvaNorPlugin

/**
 * Creates the app's one Flutter engine at start-up, ahead of FitMainActivity, and hands out the
 * Dart-side APIs the native side calls.
 */
object MainEngineManager {

    const val ENGINE_ID = "main_engine"

    var engine: FlutterEngine? = null
        private set

    private var flutterMain: PigeonMain.FlutterMain? = null

    var pushNavigate: PigeonMain.PushNavigate? = null
        private set

    fun initFlutterEngine() {
        if (engine != null) {
            return
        }
        val flutterEngine = FlutterEngine(Utils.getApp())
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        flutterMain = PigeonMain.FlutterMain(messenger)
        pushNavigate = PigeonMain.PushNavigate(messenger)
        flutterEngine.plugins.add(PelvaNorPlugin())
        flutterEngine.plugins.add(IxraNixPlugin())
        // The host APIs the Dart side calls.
        NativeMainHandlers.setUp(messenger, NativeMainImpl())
        NativeCoreEventSetup.setUp(messenger, NativeCoreEventImpl())
        val permission = NativePermissionImpl()
        NativeNavigateHandlers.setUp(messenger, permission)
        PigeonMain.NativePermission.setUp(messenger, permission)
        NotificationSetup.setUp(messenger, object : PigeonMain.Notification {})
        // The host handlers are set up before the entrypoint runs, so Dart's first calls find them
        // registered.
        flutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        FlutterEngineCache.getInstance().put(ENGINE_ID, flutterEngine)
        // engine is assigned last, so it stays null until the engine is fully set up and cached.
        engine = flutterEngine
    }

    fun getFlutterMain(): PigeonMain.FlutterMain? = flutterMain
}
