package dalsanex.ixrovik.baseutil.utils

import r2.ServerTime
import youngmode.YoungModeChecker

/**
 * What the app knows of this device's standing: whether the account on it is restricted (the
 * account switch "restricted" that [ServerTime] reads), in which case server popups stay away.
 */
object DeviceUtil {

    @JvmStatic
    fun isRestricted(): Boolean = ServerTime.isRestricted()

    /** Whether the teenager (young) mode is on. */
    @JvmStatic
    fun isTeenagerMode(): Boolean = YoungModeChecker.isYoungModeOn()

    /** Young mode is off on this device ("pref_key_open_teenager_mode" is 0 only while it is on). */
    @JvmStatic
    fun needStopYoungMode(): Boolean =
        KeyValueStore.getInstance().getInt("pref_key_open_teenager_mode", 1) != 0
}
