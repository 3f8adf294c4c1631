/*
 * Finishes a suspended image path request from the Flutter side, substituting the default path and
 * logging an event when the reply carries null.
 */
package app.notification.push

import analysis.FitAnalysisUtil
import com.evrorex.diet.pigeon.PigeonMain
import kotlinx.coroutines.CancellableContinuation

internal class ImagePathReply(
    private val cancellableContinuation: CancellableContinuation<String>,
    private val defaultPath: String
) : PigeonMain.FlutterMain.Reply<String?> {
    override fun reply(imagePath: String?) {
        // The continuation is resumed with a success in both branches, so the waiting coroutine
        // never receives an exception from this reply.
        if (imagePath == null) {
            FitAnalysisUtil.logEvent("fit_Android_getfail_fromflutter")

            cancellableContinuation.resumeWith(Result.success(defaultPath))

        } else {
            cancellableContinuation.resumeWith(Result.success(imagePath))
        }
    }
}
