package sdk

import android.content.Context
import com.blankj.utilcode.util.Utils

/** What the ANR reporting needs of the app: its context and where reports are uploaded. */
object SdkCore {

    /** The event upload address that stored ANR reports are posted to; null: no upload. */
    @JvmStatic
    var uploadUrl: String? = null

    @JvmStatic
    fun appContext(): Context = Utils.getApp()

    @JvmStatic
    fun isAnrUploadEnabled(): Boolean = uploadUrl != null
}
