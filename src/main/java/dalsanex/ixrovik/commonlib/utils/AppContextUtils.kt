package dalsanex.ixrovik.commonlib.utils

import android.app.Application
import android.content.Context
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/** The commonlib name for [AppContextHolder]: the same application under the names its callers use. */
object AppContextUtils {

    @JvmStatic
    fun getApp(): Application = AppContextHolder.getApplication()

    @JvmStatic
    fun getApplication(): Application = AppContextHolder.getApplication()

    @JvmStatic
    fun getAppContext(): Context = AppContextHolder.getContext()

    @JvmStatic
    fun getContext(): Context = AppContextHolder.getContext()
}
