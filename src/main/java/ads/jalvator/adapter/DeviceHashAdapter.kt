/*
 * Runs device-hash verification on the current activity and hands DeviceHashUtils the end listener
 * converted to a close listener; each call, with or without an explicit deviceHashId, is skipped
 * without any callback when currentActivity() returns null.
 */
package ads.jalvator.adapter

import ad.bridge.toCloseListener
import contract.AdContracts
import utils.DeviceHashUtils

class DeviceHashAdapter(
    private val endListener: AdContracts.EndListener
) : AdapterBase(), AdContracts.DeviceHashContract {

    override fun verifyWithDeviceHash(deviceHashId: String) {
        currentActivity()?.let { activity ->
            DeviceHashUtils.verifyWithDeviceHash(activity, deviceHashId, endListener.toCloseListener())
        }
    }

    override fun verify() {
        currentActivity()?.let { activity ->
            DeviceHashUtils.verify(activity, endListener.toCloseListener())
        }
    }
}
