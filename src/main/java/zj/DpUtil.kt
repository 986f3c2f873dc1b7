package zj

import dalsanex.ixrovik.baseutil.utils.AppContextHolder

/** Converts between dp and pixels at the app's screen density. */
object DpUtil {

    private val density: Float
        get() = AppContextHolder.getContext().resources.displayMetrics.density

    @JvmStatic
    fun dp2px(dp: Int): Int = (dp * density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Int): Int = dp2px(dp)

    @JvmStatic
    fun px2dp(px: Int): Int = (px / density + 0.5f).toInt()
}
