package dalsanex.ixrovik.baseutil.utils

/**
 * What the app knows of this device's standing.
 */
object DeviceUtil {

    /** Young mode is off on this device ("pref_key_open_teenager_mode" is 0 only while it is on). */
    @JvmStatic
    fun needStopYoungMode(): Boolean =
        KeyValueStore.getInstance().getInt("pref_key_open_teenager_mode", 1) != 0
}
