/*
 * Carries one push notification's source message, text, icon, image path, extras and tag across
 * process or component boundaries as a Parcelable, and derives a notification id from it.
 * writeToParcel and CREATOR must keep the same field order, since reading is purely positional.
 * getPushId folds related push types into a shared group before mixing in subPushId.
 */
package com.evrorex.diet.notification.msg

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.notification.push.PushMessage
import com.evrorex.diet.pigeon.PigeonMain

@Keep
class MsgData(
    val absMessage: PushMessage,
    val title: String,
    val content: String,
    val appIconId: Int,
    val imgPath: String,
    val bundle: Bundle?,
    val subPushId: Int = 0,
    val tag: String? = null
) : Parcelable {
    companion object {
        const val KEY_ID = "KEY_ID"
        const val KEY_BTN = "KEY_BTN"

        const val KEY_STEP = "KEY_STEP"
        const val KEY_CALORIES = "KEY_CALORIES"
        const val KEY_DISTANCE = "KEY_DISTANCE"
        const val KEY_IS_VIDEO = "KEY_IS_VIDEO"
        @JvmField
        val CREATOR = object : Parcelable.Creator<MsgData> {
            override fun createFromParcel(parcel: Parcel): MsgData {
                // Reads back in exactly the order writeToParcel writes; title, content and imgPath
                // use !!, so a null string there throws NullPointerException, while bundle and tag
                // may come back null.
                return MsgData(
                    parcel.readParcelable(MsgData::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readBundle(MsgData::class.java.classLoader),
                    parcel.readInt(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<MsgData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns group ordinal * 1000 + subPushId. For example, WATER_TIP with subPushId 3 maps to
     * WAKEUP_WATER, so if that ordinal were 5 the id is 5003. Ids stay distinct across groups only
     * while subPushId is within 0..999.
     */
    fun getPushId(): Int {
        val type = when (absMessage.pushType) {
            PigeonMain.PushType.DIET_TIPS, PigeonMain.PushType.DIET_GENERATE -> {
                PigeonMain.PushType.DIET_GENERATE
            }

            PigeonMain.PushType.WATER_KNOWLEDGE, PigeonMain.PushType.WATER_TIP, PigeonMain.PushType.WAKEUP_WATER -> {
                PigeonMain.PushType.WAKEUP_WATER
            }

            PigeonMain.PushType.SPORT_TIP, PigeonMain.PushType.SPORT_KNOWLEDGE1, PigeonMain.PushType.SPORT_KNOWLEDGE2 -> {
                PigeonMain.PushType.SPORT_KNOWLEDGE1
            }

            else -> {
                absMessage.pushType
            }
        }
        return type.ordinal * 1000 + subPushId
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeParcelable(absMessage, flags)
            writeString(title)
            writeString(content)
            writeInt(appIconId)
            writeString(imgPath)
            writeBundle(bundle)
            writeInt(subPushId)
            writeString(tag)
        }
    }

}
