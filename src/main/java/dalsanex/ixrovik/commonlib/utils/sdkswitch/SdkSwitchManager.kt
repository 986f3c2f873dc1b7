package dalsanex.ixrovik.commonlib.utils.sdkswitch

import android.content.Context
import dalsanex.ixrovik.lib.aly.OnlineConfig

/**
 * The switches of the SDKs the app starts (2: the live client). A switch is on unless the online
 * config's "sdk_switch_<id>" says "0".
 */
object SdkSwitchManager {

    class SdkSwitch(private val id: Int) {
        fun isEnabled(context: Context): Boolean = OnlineConfig.getParam(context, "sdk_switch_$id") != "0"
    }

    fun getSwitch(id: Int): SdkSwitch = SdkSwitch(id)
}
