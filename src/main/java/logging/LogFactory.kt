/*
 * Every getter returns one shared Logger, created when this object is first used. The config
 * argument is never read, so any channel, and null too, gives the same output through
 * android.util.Log. The getters differ only in their names.
 */
package logging

/**
 * Hands out the app's loggers. The argument names the log settings the caller uses (LogConfig or
 * one of its channels); all of them log through android.util.Log.
 */
object LogFactory {
    /**
     * Logger has no fields, so one instance serves every caller and every channel.
     */
    private val logger = Logger()

    @JvmStatic
    fun getLogger(config: Any?): Logger = logger

    @JvmStatic
    fun getDebugLogger(config: Any?): Logger = logger

    @JvmStatic
    fun getPersistLogger(config: Any?): Logger = logger

    @JvmStatic
    fun getPlayLogger(config: Any?): Logger = logger

    @JvmStatic
    fun create(config: Any?): Logger = logger

    @JvmStatic
    fun logger(config: Any?): Logger = logger

    @JvmStatic
    fun get(config: Any?): Logger = logger

    @JvmStatic
    fun errorLogger(config: Any?): Logger = logger

    @JvmStatic
    fun debugLogger(config: Any?): Logger = logger

    @JvmStatic
    fun consoleLogger(config: Any?): Logger = logger

    @JvmStatic
    fun getConsoleLogger(config: Any?): Logger = logger

    /**
     * Nothing is written to a file here; the shared logger only calls android.util.Log.
     */
    @JvmStatic
    fun getFileLogger(config: Any?): Logger = logger

    @JvmStatic
    fun getTraceLogger(config: Any?): Logger = logger

    @JvmStatic
    fun obtain(config: Any?): Logger = logger

    @JvmStatic
    fun getDefaultLogger(config: Any?): Logger = logger

    @JvmStatic
    fun obtainLogger(config: Any?): Logger = logger

    /**
     * No preferences are read; this returns the same shared logger as the other getters.
     */
    @JvmStatic
    fun preferences(config: Any?): Logger = logger

    @JvmStatic
    fun warnLogger(config: Any?): Logger = logger

    @JvmStatic
    fun getTaggedLogger(config: Any?): Logger = logger

    @JvmStatic
    fun getFreeGlobalLogger(config: Any?): Logger = logger

    @JvmStatic
    fun createLog(config: Any?): Logger = logger

    @JvmStatic
    fun earningLogger(config: Any?): Logger = logger

    @JvmStatic
    fun defaultLogger(config: Any?): Logger = logger

    @JvmStatic
    fun traceLogger(config: Any?): Logger = logger

    @JvmStatic
    fun getLrLogger(config: Any?): Logger = logger
}
