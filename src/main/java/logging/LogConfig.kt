package logging

/**
 * The log settings the callers hand to LogFactory: which channel a line belongs to. Every channel
 * writes to android.util.Log; the channel only names the logger.
 */
object LogConfig {
    @JvmField
    val DEFAULT: LogConfig = this

    @JvmField
    val PlayerModule: LogConfig = this

    @JvmField
    val LISTEN: LogConfig = this

    @JvmField
    val bridge: LogConfig = this

    @JvmField
    val logEnabled: LogConfig = this

    @JvmField
    val commonLog: LogConfig = this

    @JvmField
    val tag: LogConfig = this

    @JvmField
    val playTraceLog: LogConfig = this

    @JvmField
    val instance: LogConfig = this

    @JvmField
    val LOG_TAG: LogConfig = this

    @JvmField
    val PLAYBACK: LogConfig = this

    @JvmField
    val MODULE: LogConfig = this

    @JvmField
    val TAG_MONITOR: LogConfig = this

    /** The settings themselves, as the code that names the object's instance reads them. */
    val INSTANCE: LogConfig get() = this

    /** A debug line straight to android.util.Log, for callers that log through the config itself. */
    @JvmStatic
    fun d(tag: String, msg: String) {
        android.util.Log.d(tag, msg)
    }
}
