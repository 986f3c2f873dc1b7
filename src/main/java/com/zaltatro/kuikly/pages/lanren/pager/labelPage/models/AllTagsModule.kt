package com.zaltatro.kuikly.pages.lanren.pager.labelPage.models

import com.zaltatro.kuikly.pages.lanren.network.objects
import com.zaltatro.kuikly.pages.lanren.network.requestData
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.PageStateType

/**
 * The all-labels data: the label categories, the label groups of a category and the label search,
 * asked of the server through the page's bridge module.
 */
class AllTagsModule(private val page: BasePage) {

    interface CallBack {
        fun onSuccess(labelItemList: MutableList<LabelItem>?)
        fun onFailure(error: Throwable)
    }

    private var pageState by observable(PageStateType.IS_LOADING)
    val state: PageStateType get() = pageState

    fun setState(state: PageStateType) {
        pageState = state
    }

    /** The label categories. */
    suspend fun fetchLabels(callback: (List<LabelModel>) -> Unit) {
        val data = page.lrBridgeModule.requestData(LABELS_URL)
        callback(data.optJSONArray("list").objects().map { LabelModel.fromJson(it) })
    }

    /** The label groups of category [labelId]; the answer or the failure goes to [callback]. */
    suspend fun loadTags(labelId: Int, callback: CallBack) {
        val items = try {
            page.lrBridgeModule.requestData(TAGS_URL, JSONObject().put("labelId", labelId))
                .optJSONArray("list").objects().map { LabelItem.fromJson(it) }.toMutableList()
        } catch (e: Exception) {
            callback.onFailure(e)
            return
        }
        callback.onSuccess(items)
    }

    /** The labels whose name holds [keyWord]. */
    suspend fun searchLabels(keyWord: String, callback: (List<LabelItem>) -> Unit) {
        val data = page.lrBridgeModule.requestData(SEARCH_URL, JSONObject().put("keyWord", keyWord))
        callback(data.optJSONArray("list").objects().map { LabelItem.fromJson(it) })
    }

    companion object {
        const val LABELS_URL = "/yyting/label/categories"
        const val TAGS_URL = "/yyting/label/groups"
        const val SEARCH_URL = "/yyting/label/search"
    }
}
