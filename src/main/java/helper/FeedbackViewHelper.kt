/*
 * Both feedback buttons share one bind step and differ only in their element id; the single
 * instance holds no state.
 */
package helper

import android.view.View
import exposure.ExposureReporter

/**
 * 反馈按钮（点赞 / 点踩）的上报绑定：按钮以各自的元素 id 登记，参数带上所属搜索的 id，
 * 让曝光与点击能对回那次搜索。
 */
class FeedbackViewHelper private constructor() {

    fun setupLikeView(view: View, searchId: String) = bind(view, ELEMENT_LIKE, searchId)

    fun setupDislikeView(view: View, searchId: String) = bind(view, ELEMENT_DISLIKE, searchId)

    private fun bind(view: View, elementId: String, searchId: String) {
        val params = mapOf<String, Any>("lr_search_id" to searchId)
        // The reporter keeps the first text argument, the element id, and the last map as this
        // view's report data, read back on a click.
        ExposureReporter.getElementReporter().bindElementParams(view, elementId, params.hashCode(), params)
    }

    companion object {
        private const val ELEMENT_LIKE = "like_button"
        private const val ELEMENT_DISLIKE = "dislike_button"
        private val instance = FeedbackViewHelper()

        @JvmStatic
        fun getInstance(): FeedbackViewHelper = instance
    }
}
