/*
 * Base type for push messages: subclasses supply content, timing rules and notification style,
 * while this class provides shared helpers for hour windows, last-push timing, per-type push
 * counts, locale gating and resource text. Content that comes from the Flutter engine is awaited
 * through wrapSuspend, with reply classes resuming the coroutine. Only the three enum names are
 * parcelled, so a parcel round trip rebuilds a plain PushMessage.
 */
package app.notification.push

import com.evrorex.diet.notification.msg.MsgData
import analysis.FlutterPrefs
import analysis.hourMillis
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import app.bridge.wrapSuspend
import com.blankj.utilcode.util.Utils
import com.evrorex.diet.MainEngineManager
import com.evrorex.diet.pigeon.PigeonMain
import app.core.PushContent
import app.core.ValueAdjuster
import kotlinx.coroutines.CancellableContinuation
import app.notification.style.StyledNotification
import com.blankj.utilcode.util.TimeUtils
import java.util.Locale
import kotlin.math.abs

open class PushMessage(
    val category: Priority,
    var pageType: PigeonMain.PageType,
    val pushType: PigeonMain.PushType
) : Parcelable, StringSource {
    /**
     * Defaults to Int.MAX_VALUE and is not written to the parcel, so a rebuilt instance returns to
     * this value.
     */
    var priority = Int.MAX_VALUE

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushMessage> = PushMessageCreator()
    }

    /**
     * True only for Spanish, Portuguese, German, French or Turkish as the default locale language.
     */
    private fun isLocalizedLanguage(): Boolean {
        return when (Locale.getDefault().language.lowercase(Locale.getDefault())) {
            "es" -> true  // Spanish
            "pt" -> true  // Portuguese
            "de" -> true  // German
            "fr" -> true  // French
            "tr" -> true  // Turkish
            else -> false
        }
    }

    /**
     * The callback runs before the send time is stored, so a callback that throws leaves the last
     * push time unchanged.
     */
    open fun scheduleSend(time: Long, func: (Any?) -> Unit) {
        func(null)
        PushContent.setLastPushTime(time, pushType)
    }

    /**
     * Returns an empty string when no engine is present; otherwise the pushType ordinal identifies
     * the request and ImagePathReply resumes with "" on a null reply.
     */
    protected suspend fun fetchRandomImagePath(): String {
        val flutterMain =
            MainEngineManager.getFlutterMain() ?: return ""

        return wrapSuspend { continuation: CancellableContinuation<String> ->
            flutterMain.getRandomPushImgPath(pushType.ordinal.toLong(), ImagePathReply(continuation, ""))
        }
    }

    /**
     * An index outside the list yields an empty string instead of throwing.
     */
    protected fun resolveTextAt(list: List<Int>, i: Int, ): String {
        return list.getOrNull(i)?.let { getText(it) } ?: ""
    }

    open suspend fun shouldSend(
        now: Long,
        predNow: Long,
        lastTime: Long,
        isActive: Boolean,
        hasEngagedWithWorkout: Boolean
    ): Boolean {
        throw NotImplementedError()
    }

    /**
     * False once this push type has a recorded time that falls on the current day.
     */
    protected fun isPushAvailable(): Boolean {
        val lastPushTime = PushContent.getLastPushTime(pushType)
        return !TimeUtils.isToday(lastPushTime)
    }

    open fun isExempt(isActive: Boolean, hasFreeTrialExpired: Boolean): Boolean {
        return false
    }

    open fun isBlocking(): Boolean {
        return false
    }

    protected open fun isSilent(): Boolean {
        return false
    }

    /**
     * Ineligible only when the language is one of the five localized ones and
     * FlutterPrefs.isOrganic is true.
     */
    protected fun isLocaleEligible(): Boolean {
        return !isLocalizedLanguage() || !FlutterPrefs.isOrganic()
    }

    open fun isEnabled(): Boolean {
        return true
    }

    open suspend fun createMsgData(body: Any?): MsgData {
        throw NotImplementedError()
    }

    open fun buildNotification(data: MsgData): StyledNotification {
        throw NotImplementedError()
    }

    open suspend fun getFrequency(): Int {
        throw NotImplementedError()
    }

    /**
     * The end is exclusive: (6, 10) accepts 6 * hourMillis up to just below 10 * hourMillis; a
     * reversed pair always fails.
     */
    protected fun isWithinHourWindow(
        now: Long,
        startHour: Int, endHour: Int,
    ): Boolean {
        if (startHour > endHour) {
            return false
        }
        return startHour * hourMillis <= now && now < endHour * hourMillis
    }

    protected fun daysSince(now: Long): Long {
        // Takes the absolute gap between the stored last push time for this type and now, so the
        // order of the two times does not matter, and passes it to adjustLong.
        return with(ValueAdjuster) { adjustLong(abs(PushContent.getLastPushTime(pushType) - now)) }
    }

    protected val cyclePushDay: Long get() {
        return PushContent.getPushCount(pushType)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel reads these three strings back in this same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(category.name)
        out.writeString(pageType.name)
        out.writeString(pushType.name)
    }

    /**
     * Loads the app class loader so that parcelable values placed in the extras can be
     * unmarshalled.
     */
    protected fun newBundle(): Bundle {
        return Bundle(Utils.getApp().classLoader)
    }

    class PushMessageCreator : Parcelable.Creator<PushMessage> {
        override fun createFromParcel(parcel: Parcel): PushMessage {
            // valueOf throws when a name is missing or unknown.
            return PushMessage(
                category = Priority.valueOf(parcel.readString()!!),
                pageType = PigeonMain.PageType.valueOf(parcel.readString()!!),
                pushType = PigeonMain.PushType.valueOf(parcel.readString()!!),
            )
        }

        override fun newArray(size: Int): Array<PushMessage?> = arrayOfNulls(size)
    }
}
