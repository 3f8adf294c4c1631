/*
 * Resumes a suspended insight request with the map from the Flutter side, logging an event and
 * substituting the supplied default map when the reply is null.
 */
package app.notification.push

import analysis.FitAnalysisUtil
import com.evrorex.diet.pigeon.PigeonMain
import kotlinx.coroutines.CancellableContinuation

internal class InsightMediaReply(
    private val cancellableContinuation: CancellableContinuation<Map<String, String>>,
    private val defaultData: Map<String, String>
) :
    PigeonMain.FlutterMain.Reply<Map<String, String>> {
    override fun reply(map: Map<String, String>?) {
        if (map == null) {
            FitAnalysisUtil.logEvent("fit_Android_getfail_fromflutter")
            cancellableContinuation.resumeWith(Result.success(defaultData))
        } else {
            cancellableContinuation.resumeWith(Result.success(map))
        }
    }
}
