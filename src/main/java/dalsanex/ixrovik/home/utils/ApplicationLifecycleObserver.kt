package dalsanex.ixrovik.home.utils

import dalsanex.ixrovik.baseutil.utils.AppForegroundUtil

/** Whether the app is in front, as the home module tells it to the other modules. */
object ApplicationLifecycleObserver {
    @JvmStatic
    fun isAppOnForeground(): Boolean = AppForegroundUtil.isForeground()

    @JvmStatic
    fun isForeground(): Boolean = isAppOnForeground()
}
