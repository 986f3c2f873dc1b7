package dalsanex.ixrovik.baseutil.utils

/** Server time: the device clock moved by the offset that the last server answer gave. */
object TimeHelper {

    @Volatile
    private var offsetMillis = 0L

    /** Keeps the offset between [serverTime] and the device clock; 0 or less is no server time. */
    @JvmStatic
    fun syncServerTime(serverTime: Long) {
        if (serverTime > 0) {
            offsetMillis = serverTime - System.currentTimeMillis()
        }
    }

    @JvmStatic
    fun getServerTime(): Long = System.currentTimeMillis() + offsetMillis
}
