package dalsanex.ixrovik.listen.common.utils

/**
 * 反馈弹窗的时间记录：弹窗展示时记下当前时间（毫秒）
 */
object FeedbackHelper {

    @JvmStatic
    fun getCurrentTime(): Long = System.currentTimeMillis()
}
