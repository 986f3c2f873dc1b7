/*
 * Keeps the searched works list for one user and fills it page by page through bridge requests.
 * The suspend load and loadNextPage wrap callback-based requests; a decoded response goes through
 * handle, which looks up each book's collected state, appends the books to the observable list and
 * sets the layout status. The first page resets pageIndex to 1, while the next page asks for
 * pageIndex + 1 and also sends the referId saved from the last response. bridge is lateinit, so it
 * must be set through the two-argument constructor before any request.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.viewModel

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.common.collect.ResourceCollectionHelper
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.RepException
import com.zaltatro.kuikly.pages.lanren.network.onFailure
import com.zaltatro.kuikly.pages.lanren.network.onSuccess
import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.model.AnnouncerWorksModel
import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.model.SearchResourceDetailView
import com.zaltatro.kuikly.pages.lanren.utils.launch
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import io.SearchRequest
import lo.CollectRequest
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class SearchUserWorkViewModel() {
    // 搜索结果列表
    var model by observable(AnnouncerWorksModel())
    var searchBookList by observableList<SearchResourceDetailView>()

    // 缺省图状态
    var layoutStatus by observable(1)

    lateinit var bridge: LRBridgeModule
    private var userId = ""
    private var sourceFlag = "g16"

    private val collectionHelper = ResourceCollectionHelper()

    /**
     * Copied from the tabInfo of each handled response and sent only with next-page requests.
     */
    private var referId = ""
    /**
     * Number of the last page loaded successfully.
     */
    private var pageIndex = 1

    constructor(bridge: LRBridgeModule, userId: String) : this() {
        this.bridge = bridge
        this.userId = userId
    }

    fun getLayoutStatus2(): Int = layoutStatus

    fun getSearchBookList2() = searchBookList

    @JvmName("changeLayoutStatus")
    fun setLayoutStatus(status: Int) {
        layoutStatus = status
    }

    /**
     * Only the list and status are reset; pageIndex, referId and model keep their values until the
     * next load.
     */
    fun reset() {
        searchBookList.clear()
        layoutStatus = 1
    }

    /**
     * A null model returns before any state changes. Collected flags are set before the books are
     * appended, so list observers never see unset flags. The status checks the whole list: if ten
     * books are shown and the next page is empty, it stays 2.
     */
    private suspend fun handle(model: AnnouncerWorksModel?) {
        model ?: return
        handleBookList(model)
        this.model = model
        searchBookList.addAll(model.bookAlbums)

        layoutStatus = if (searchBookList.isNotEmpty()) {
            2
        } else {
            1
        }
        referId = model.tabInfo.referId
    }

    // 逐个查询收藏状态
    private suspend fun handleBookList(model: AnnouncerWorksModel?) {
        model ?: return
        for (book in model.bookAlbums) {
            val id = book.id
            val entityType = book.entityType
            book.isCollected = collectionHelper.isCollected(id, entityType)
        }
    }

    suspend fun load(kWord: String?, sId: String?) {
        // Set before the request, so a first-page load always asks for page 1, even if it fails.
        pageIndex = 1
        return suspendCoroutine { con ->
            load(kWord, sId, pageIndex) {
                // A failed Result resumes the caller by throwing its exception.
                con.resumeWith(it)
            }
        }
    }

    suspend fun loadNextPage(kWord: String?, sId: String?) {
        return suspendCoroutine { con ->
            loadNext(kWord, sId, pageIndex + 1) {
                // Advancing only on success lets a retry ask for the same page: after page 1, a
                // failed call for page 2 leaves pageIndex at 1, and the next call asks for 2
                // again.
                if (it.isSuccess) pageIndex++
                con.resumeWith(it)
            }
        }
    }

    /**
     * Returns the raw response JSON without decoding it; a failure is thrown as RepException.
     */
    suspend fun loadPromoteBookInfo(data: SearchResourceDetailView): JSONObject {
        return suspendCoroutine { con ->
            val collectRequest = CollectRequest().apply {
                id = data.id
                entityType = data.entityType
            }
            BaseRequest(bridge).withTarget(collectRequest).request { resp ->
                resp.onSuccess {
                    con.resume(it)
                }.onFailure {
                    con.resumeWithException(RepException(it))
                }
            }
        }
    }

    /**
     * Matches on both id and entity type. Every matching entry is updated, and no match changes
     * nothing.
     */
    fun updateCollected(bookId: Long, entityType: BaseEntityType, collected: Boolean) {
        val selected = searchBookList
            .filter { it.id == bookId && it.entityType == entityType }

        selected.forEach {
            it.isCollected = collected
        }
    }

    private fun request(kWord: String?, sId: String?, page: Int?, callback: (Result<AnnouncerWorksModel>) -> Unit) {
        SearchRequest().apply {
            userId = this@SearchUserWorkViewModel.userId
            keyword = kWord
            searchId = sId
            this.page = page
            sourceFlag = this@SearchUserWorkViewModel.sourceFlag
        }.also {
            val reqBase = BaseRequest(bridge).withTarget(it)
            reqBase.request { resp ->
                resp.onSuccess { model ->
                    callback(Result.success(AnnouncerWorksModel.decode(model)))
                }.onFailure { error ->
                    callback(Result.failure(RepException(error)))
                }
            }
        }
    }

    fun onDestroy() {

    }

    /**
     * Same as request, except that it also sends the saved referId.
     */
    private fun requestNext(
        kWord: String?,
        sId: String?,
        page: Int?,
        callback: (Result<AnnouncerWorksModel>) -> Unit,
    ) {
        SearchRequest().apply {
            userId = this@SearchUserWorkViewModel.userId
            keyword = kWord
            searchId = sId
            this.page = page
            sourceFlag = this@SearchUserWorkViewModel.sourceFlag
            referId = this@SearchUserWorkViewModel.referId
        }.also {
            val reqBase = BaseRequest(bridge).withTarget(it)
            reqBase.request { resp ->
                resp.onSuccess { model ->
                    callback(Result.success(AnnouncerWorksModel.decode(model)))
                }.onFailure { error ->
                    callback(Result.failure(RepException(error)))
                }
            }
        }
    }


    /**
     * Reads the most recently handled model, which is the default AnnouncerWorksModel before any
     * load succeeds.
     */
    fun isReferIdEnd(): Boolean {
        return model.tabInfo.referIdEnd
    }

    private fun load(
        kWord: String?,
        sId: String?,
        page: Int?,
        callback: ((Result<Unit>) -> Unit)?,
    ) {
        request(kWord, sId, page) { result ->
            result.onSuccess {
                val model = it
                // handle suspends for the collection lookups, so it runs in a coroutine. The
                // callback fires only after handle finishes, which means a suspended load resumes
                // once the list is updated.
                launch(GlobalScope) {
                    handle(model)
                    callback?.invoke(Result.success(Unit))
                }
            }.onFailure {
                // On failure no state is touched.
                callback?.invoke(Result.failure(it))
            }
        }
    }

    private fun loadNext(
        kWord: String?,
        sId: String?,
        page: Int?,
        callback: ((Result<Unit>) -> Unit)?,
    ) {
        requestNext(kWord, sId, page) { result ->
            result.onSuccess {
                val model = it
                launch(GlobalScope) {
                    handle(model)
                    callback?.invoke(Result.success(Unit))
                }
            }.onFailure {
                callback?.invoke(Result.failure(it))
            }
        }
    }
}
