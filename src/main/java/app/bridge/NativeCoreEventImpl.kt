package app.bridge

import analysis.FitAnalysisUtil
import com.evrorex.diet.pigeon.PigeonMain
import java.util.Locale

/** The Dart side's core events (pushes, core functions, ad placements) to the analytics. */
class NativeCoreEventImpl : PigeonMain.NativeCoreEvent {

    private fun ad(adPlaceType: PigeonMain.CoreEventAdType, action: String, code: String) {
        FitAnalysisUtil.logSubBehavior("${adPlaceType.name.lowercase(Locale.ROOT)}_$action", code)
    }

    override fun onAdShow(adPlaceType: PigeonMain.CoreEventAdType, code: String) {
        ad(adPlaceType, "show", code)
    }

    override fun onAdClick(adPlaceType: PigeonMain.CoreEventAdType, code: String) {
        ad(adPlaceType, "click", code)
    }

    override fun onAdShouldShow(adPlaceType: PigeonMain.CoreEventAdType, id: String) {
        ad(adPlaceType, "should_show", id)
    }

    override fun onCoreFunction(json: String) {
        FitAnalysisUtil.logSubBehavior("core_function_use", json)
    }

    override fun onPushShow(code: String) {
        FitAnalysisUtil.logSubBehavior("push_show", code)
    }

    override fun onPushClick(code: String) {
        FitAnalysisUtil.logSubBehavior("push_click", code)
    }
}
