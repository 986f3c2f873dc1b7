/*
 * Defines the numeric codes for feedback error types and builds the selectable list of
 * code-and-label pairs, with each label read from Android string resources through
 * AppContextHolder.
 */
package dalsanex.ixrovik.listen.book.data

import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.pro.R

/**
 * 报错类型。
 */
data class FeedBackErrorTypeData(
    val errorType: Int = 0,
    val errorContent: String? = null
) {
    companion object {
        /**
         * This sentinel is not in errorTypeList; the codes offered there run from 1 to 5.
         */
        const val INVALID_TYPE = -1
        const val CONTENT_AUDIO_MISMATCH = 1          // 内容与音频不符
        const val LARGE_SCALE_MISSING = 2             // 大范围字句缺失
        const val SPORADIC_CHAR_MISMATCH = 3          // 零星字句不符
        const val TYPOGRAPHICAL_ERROR = 4             // 错别字
        const val OTHER = 5                           // 其他

        /**
         * The getter builds a new list on every access and looks up each label from
         * AppContextHolder.context at that moment, so that context must be set and the labels
         * follow the current resource configuration; the list order matches codes 1 to 5.
         */
        val errorTypeList: List<FeedBackErrorTypeData>
            get() = listOf(
                FeedBackErrorTypeData(
                    CONTENT_AUDIO_MISMATCH,
                    AppContextHolder.context.resources.getString(R.string.feedback_error_type_audio_miss)
                ),
                FeedBackErrorTypeData(
                    LARGE_SCALE_MISSING,
                    AppContextHolder.context.resources.getString(R.string.feedback_error_type_letter_large_miss)
                ),
                FeedBackErrorTypeData(
                    SPORADIC_CHAR_MISMATCH,
                    AppContextHolder.context.resources.getString(R.string.feedback_error_type_letter_miss)
                ),
                FeedBackErrorTypeData(
                    TYPOGRAPHICAL_ERROR,
                    AppContextHolder.context.resources.getString(R.string.feedback_error_type_letter_mistake)
                ),
                FeedBackErrorTypeData(
                    OTHER,
                    AppContextHolder.context.resources.getString(R.string.feedback_error_type_other)
                )
            )
    }
}
