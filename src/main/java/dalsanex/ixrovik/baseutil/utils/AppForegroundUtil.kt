package dalsanex.ixrovik.baseutil.utils

/**
 * Whether the app is in front: true while at least one of its activities is started.
 */
object AppForegroundUtil {
    @JvmStatic
    fun isForeground(): Boolean = ActivityStack.startedCount > 0

    @JvmStatic
    fun isAppForeground(): Boolean = isForeground()

    /** The class name of the top activity, or null when there is none. */
    @JvmStatic
    fun getTopActivityName(): String? = ActivityStack.getTopActivity()?.javaClass?.name
}
