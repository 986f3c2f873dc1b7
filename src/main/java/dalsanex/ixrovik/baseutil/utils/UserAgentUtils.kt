package dalsanex.ixrovik.baseutil.utils

import android.content.Context
import dalsanex.ixrovik.commonlib.utils.DisplayUtils

/** The user agent the app's own downloads send (the system web view's, see [DisplayUtils.getUserAgent]). */
object UserAgentUtils {
    @JvmStatic
    fun getUserAgent(context: Context): String = DisplayUtils.getUserAgent(context)
}
