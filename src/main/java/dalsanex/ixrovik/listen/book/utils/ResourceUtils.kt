/*
 * Reads app string resources through the context AppContextHolder holds.
 */
package dalsanex.ixrovik.listen.book.utils

import androidx.annotation.StringRes
import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/**
 * 在没有 Context 的地方读取应用资源
 */
object ResourceUtils {
    /**
     * Throws Resources.NotFoundException when resId names no string.
     */
    @JvmStatic
    fun getString(@StringRes resId: Int): String = AppContextHolder.getContext().getString(resId)
}
