package app.sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt
import guard.ExceptionGuard

/**
 * 摇一摇检测器
 */
class ShakeDetector : SensorEventListener {
    private var listener: OnShakeListener? = null

    /**
     * 设置摇一摇监听
     * @param listener
     */
    fun setListener(listener: OnShakeListener?) {
        if (ExceptionGuard.isDisabled(this)) return
        try {
            this.listener = listener
        } catch (e: Throwable) {
            ExceptionGuard.handleThrowable(e, this)
        }
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (ExceptionGuard.isDisabled(this)) return
        try {
            // The local copy keeps the null check and the call on the same reference.
            val listener = listener
            if (listener != null) {
                // Each axis is divided by GRAVITY_EARTH, so readings are in g and a phone lying
                // still gives a magnitude near 1.
                val x = (event.values[0] / SensorManager.GRAVITY_EARTH).toDouble()
                val y = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble()
                val z = (event.values[2] / SensorManager.GRAVITY_EARTH).toDouble()

                val sqrt = sqrt(x * x + y * y + z * z)

                // This fires on every sensor event above 2.3 g, so one shake can call onShake
                // several times.
                if (sqrt > 2.3) //设置达到响应的阀值
                    listener.onShake()
            }
        } catch (e: Throwable) {
            ExceptionGuard.handleThrowable(e, this)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (ExceptionGuard.isDisabled(this)) return
    }

    /**
     * 回调
     */
    interface OnShakeListener {
        fun onShake()
    }

    companion object
}
