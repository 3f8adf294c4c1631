package app.bridge

import analytics.EventReporter
import com.evrorex.diet.pigeon.PigeonMain

/** The Dart side's core events (pushes, core functions, ad placements) to the analytics SDK. */
class NativeCoreEventImpl : PigeonMain.NativeCoreEvent {

    /** The ad event of the same place: CoreEventAdType's indices follow AdEvent's order. */
    private fun ad(adPlaceType: PigeonMain.CoreEventAdType) = EventReporter.AdEvent.values()[adPlaceType.index]

    override fun onAdShow(adPlaceType: PigeonMain.CoreEventAdType, code: String) {
        ad(adPlaceType).reportShow(code)
    }

    override fun onAdClick(adPlaceType: PigeonMain.CoreEventAdType, code: String) {
        ad(adPlaceType).reportClick(code)
    }

    override fun onAdShouldShow(adPlaceType: PigeonMain.CoreEventAdType, id: String) {
        ad(adPlaceType).reportShouldShow(id)
    }

    override fun onCoreFunction(json: String) {
        EventReporter.reportCoreFunctionUse(json)
    }

    override fun onPushShow(code: String) {
        EventReporter.reportPushShow(code)
    }

    override fun onPushClick(code: String) {
        EventReporter.reportPushClick(code)
    }
}
