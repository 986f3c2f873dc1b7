package dalsanex.ixrovik.baseutil.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

/** Small helpers the home and mini bar code share. */
object CommonUtils {

    /** The activity [context] belongs to (unwrapping context wrappers), else the activity in front. */
    @JvmStatic
    fun getActivity(context: Context?): Activity {
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return ActivityStack.getTopActivity() ?: throw IllegalStateException("no activity for $context")
    }

    /** The cover url that [ImageLoader.loadCover] loads for [cover] cut to [suffix]. */
    @JvmStatic
    fun buildCoverUrl(cover: String?, suffix: String?): String = ImageLoader.getCoverUrl(cover, suffix, suffix == null)
}
