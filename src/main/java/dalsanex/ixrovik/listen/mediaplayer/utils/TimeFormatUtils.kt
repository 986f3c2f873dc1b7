package dalsanex.ixrovik.listen.mediaplayer.utils

import dalsanex.ixrovik.baseutil.utils.DensityUtil

/** The player's times as text. */
object TimeFormatUtils {

    /** [seconds] as "mm:ss", or "h:mm:ss" from an hour up. */
    @JvmStatic
    fun formatTime(seconds: Int): String = DensityUtil.formatTime(seconds)
}
