package dalsanex.ixrovik.commonlib.utils

import android.app.Application
import android.content.Context

/** The app's context under the name the Java callers import (see [AppContextUtils]). */
object DeviceUtils {

    @JvmStatic
    fun getAppContext(): Context = AppContextUtils.getAppContext()

    @JvmStatic
    fun getApplication(): Application = AppContextUtils.getApplication()
}
