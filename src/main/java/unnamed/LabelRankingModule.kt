package unnamed

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.FollowInfo
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelDetail
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.LabelPageData
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingItem
import com.zaltatro.kuikly.pages.lanren.pager.labelPage.models.RankingsGroupListItem
import com.zaltatro.kuikly.pages.lanren.network.objects
import com.zaltatro.kuikly.pages.lanren.network.requestData

/**
 * The label and ranking data: a label's details and books (with the chosen filters and paging),
 * following a label, a ranking group and the entries of a rank list, asked of the server through
 * the bridge module.
 */
class LabelRankingModule(private val bridge: LRBridgeModule) {

    constructor(page: BasePage) : this(page.lrBridgeModule)

    private var optionItems: List<Any> = emptyList()
    private var filters: List<Any> = emptyList()
    private var pageIndex = 1

    fun setOptionItems(items: List<Any>) {
        optionItems = items
    }

    fun setFilters(filters: List<Any>) {
        this.filters = filters
    }

    fun setPageIndex(index: Int) {
        pageIndex = index
    }

    suspend fun requestLabelInfo(labelId: Long, callback: (LabelDetail?) -> Unit) {
        callback(LabelDetail.fromJson(bridge.requestData(LABEL_INFO_URL, JSONObject().put("labelId", labelId))))
    }

    /** The books of label [labelId] under the comma-joined chosen label ids [labelIds]. */
    suspend fun requestRankings(labelId: Long, labelIds: String, callback: (LabelPageData?) -> Unit) {
        val params = JSONObject().put("labelId", labelId).put("labelIds", labelIds).put("pageNum", pageIndex)
        callback(LabelPageData.fromJson(bridge.requestData(LABEL_BOOKS_URL, params)))
    }

    /** Follows ([opType] 1) or unfollows (0) label [labelId]. */
    suspend fun updateFollow(labelId: Long, opType: Int, callback: (FollowInfo?) -> Unit) {
        val params = JSONObject().put("labelId", labelId).put("opType", opType)
        callback(FollowInfo.fromJson(bridge.requestData(FOLLOW_URL, params, post = true)))
    }

    /** Follows or unfollows; [callback] hears whether the server took it. */
    suspend fun follow(labelId: Long, opType: Int, callback: (Boolean) -> Unit) {
        val ok = try {
            bridge.requestData(FOLLOW_URL, JSONObject().put("labelId", labelId).put("opType", opType), post = true)
            true
        } catch (e: IllegalStateException) {
            false
        }
        callback(ok)
    }

    /** The rankings of group [groupId]. */
    suspend fun loadRankings(groupId: Int, callback: (RankingsGroupListItem) -> Unit) {
        callback(RankingsGroupListItem.fromJson(bridge.requestData(RANK_GROUP_URL, JSONObject().put("groupId", groupId))))
    }

    /** Page [pageNum] (from 1) of rank list [rankId], [size] entries a page. */
    suspend fun fetchRankingList(rankId: Long, size: Int, pageNum: Int, callback: (List<RankingItem>) -> Unit) {
        val params = JSONObject().put("rankId", rankId).put("size", size).put("pageNum", pageNum)
        callback(bridge.requestData(RANK_LIST_URL, params).optJSONArray("list").objects().map { RankingItem.fromJson(it) })
    }

    suspend fun loadRankings(rankId: Long, size: Int, pageNum: Int, callback: (List<RankingItem>) -> Unit) =
        fetchRankingList(rankId, size, pageNum, callback)

    companion object {
        const val LABEL_INFO_URL = "/yyting/label/info"
        const val LABEL_BOOKS_URL = "/yyting/label/books"
        const val FOLLOW_URL = "/yyting/label/follow"
        const val RANK_GROUP_URL = "/yyting/rank/group"
        const val RANK_LIST_URL = "/yyting/rank/list"
    }
}
