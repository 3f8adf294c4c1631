package launch;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLinkResult;
import com.evrorex.diet.MainEngineManager;
import com.evrorex.diet.R;
import com.evrorex.diet.pigeon.PigeonMain;

import java.util.Map;

import paymanager.PayManager;
import anr.AnrReporter;
import sdk.SdkCore;

/**
 * The part of start-up that waits until 3 s after the app started (FitMyApplication), so that the
 * first screen comes up first.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Context context) {
        PayManager.INSTANCE.init(context);
        SdkCore.setUploadUrl(context.getString(R.string.anr_upload_url));
        // Uploads the ANR reports stored earlier, then watches for new ones.
        AnrReporter.start();
        startAttribution(context);
    }

    /** AppsFlyer: whether the install is organic and the link the app was opened with go to the Dart side. */
    private static void startAttribution(Context context) {
        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        appsFlyer.subscribeForDeepLink(result -> {
            PigeonMain.FlutterMain flutterMain = MainEngineManager.INSTANCE.getFlutterMain();
            if (result.getStatus() == DeepLinkResult.Status.FOUND && flutterMain != null) {
                flutterMain.afDeepLink(result.getDeepLink().getStringValue("link"), reply -> { });
            }
        });
        appsFlyer.init(context.getString(R.string.appsflyer_dev_key), new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                PigeonMain.FlutterMain flutterMain = MainEngineManager.INSTANCE.getFlutterMain();
                if (flutterMain != null) {
                    flutterMain.onConversionDataSuccess("Organic".equals(conversionData.get("af_status")), reply -> { });
                }
            }

            @Override
            public void onConversionDataFail(String error) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String error) {
            }
        }, context);
        appsFlyer.start(context);
    }
}
