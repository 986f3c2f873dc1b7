/*
 * Holds the state of a user's book list and fetches its pages through the bridge, keeping one
 * cached page model for each sort order. setupListTabs builds the tabs from an anchor info model,
 * and selectTab picks one. loadBookList and loadNextPage then call requestBookPage, which sends a
 * BookPageRequest via requestBooks. On success it launches a coroutine that refreshes collected
 * flags and merges the page into the newly or popular model before diff-updating bookList. The
 * suspend loaders wrap that callback in suspendCoroutine, so they return after the merge or throw
 * the request error, and setSortType swaps which cached model backs bookList.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.viewModel

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.common.collect.ResourceCollectionHelper
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.RepException
import com.zaltatro.kuikly.pages.lanren.network.doOnError
import com.zaltatro.kuikly.pages.lanren.network.doOnSuccess
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserBookPageListTab
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserBookPageListTabData
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserPageBookItemModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserPageBookModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.utils.launchCoroutine
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import requests.BookPageRequest
import requests.CollectRequest

/**
 * The no-argument constructor leaves bridge and collectionHelper unset, and reading a lateinit
 * property before it is set throws; the secondary constructor sets both, and request, load and
 * merge calls use them.
 */
class UserPageBookViewModel() {

    //<editor-fold "==vars==">
    val TAG = "UserPageBookList"

    //作品列表数据
    var bookList by observableList<UserPageBookItemModel>()
    //最新作品页面数据
    var newlyBookModel: UserPageBookModel = UserPageBookModel()
    //热门作品页面数据
    var popularBookModel: UserPageBookModel = UserPageBookModel()

    /**
     * Sent as the request's userId by requestBooks.
     */
    var userId = 0L
    /**
     * Recorded by loadBookList on each call that gets past its early returns, and read through
     * targetId.
     */
    var currentTargetId: String? = null

    private var isLoading by observable(false)
    private var loadingPrePage by observable(false)
    var loadingNextPage by observable(false)

    //当前选中列表tab
    var selectListTab by observable<UserBookPageListTabData?>(null)
    //列表tab数据
    var listTabs by observableList<UserBookPageListTabData>()

    /**
     * Sent unchanged with every BookPageRequest.
     */
    private var pageSize = 20

    /**
     * Picks which cached model currentPage and hasEndReferId read; setSortType changes it and also
     * swaps bookList.
     */
    internal var sortType = ListSortType.NEWLY
    private var initialPage = 1

    /**
     * Set by setupListTabs; while true and bookList is empty, loadBookList returns without a
     * request.
     */
    var isAllTabEmpty by observable(false)

    lateinit var bridge: LRBridgeModule

    lateinit var collectionHelper: ResourceCollectionHelper

    constructor(bridge: LRBridgeModule, userId: Long) : this() {
        this.bridge = bridge
        this.userId = userId
        collectionHelper = ResourceCollectionHelper()
    }

    val currentSortType: ListSortType
        get() = sortType

    /**
     * A stored page of 0 or below reads as 1, so the first request asks for page 1.
     */
    val currentPage: Int
        get() {
            val currentPage = when (sortType) {
                ListSortType.NEWLY -> newlyBookModel.page
                ListSortType.POPULAR -> popularBookModel.page
            }
            return currentPage.coerceAtLeast(1)
        }

    /**
     * The comparison ignores case, so both "END" and "end" count as the end mark.
     */
    val hasEndReferId: Boolean
        get() = when (sortType) {
            ListSortType.NEWLY -> newlyBookModel.referId.lowercase() == "end"
            ListSortType.POPULAR -> popularBookModel.referId.lowercase() == "end"
        }

    // The list view's names for the state above.
    internal val bookList2 get() = bookList
    fun getBookList2() = bookList
    internal val selectListTab2 get() = selectListTab
    fun getSelectListTab2() = selectListTab
    fun getListTabs2() = listTabs
    internal val isAllTabEmpty2 get() = isAllTabEmpty
    fun isAllTabEmpty2() = isAllTabEmpty
    internal val targetId get() = currentTargetId

    /** Whether another page can be asked for: the sort's referId is not the end mark (see hasEndReferId). */
    fun hasEndReferId(): Boolean = !hasEndReferId

    /** Loads the current page of the selected tab from the start (no target work). */
    suspend fun loadFirstPage() = loadBookList(null)

    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="==LifeCycle==">
    fun release() {}
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="==private Method==">
    private suspend fun mergePageModel(
        newModel: UserPageBookModel?,
        targetId: String?,
        sortType: ListSortType,
    ) {
        if(newModel == null){
            return
        }
        //刷新已收藏数据的收藏状态
        refreshCollectedStatus(newModel)

        // Both flags are computed before the page is overwritten below, because currentPage reads
        // the stored page of the model for the sortType field, not the parameter. For example,
        // with current page 3, a new page 4 is appended, page 2 is prepended, and page 3 or any
        // jump diff-replaces the cached books.
        val isPrevious = newModel.page == currentPage - 1

        val isNext = newModel.page == currentPage + 1

        //更新页码
        val oldModel = when (sortType) {
            ListSortType.NEWLY -> newlyBookModel
            ListSortType.POPULAR -> popularBookModel
        }

        oldModel.page = newModel.page
        oldModel.referId = newModel.referId

        when {
            isPrevious -> {
                oldModel.books.addAll(0, newModel.books)
            }

            isNext -> {
                oldModel.books.addAll(newModel.books)
            }

            else -> {
                oldModel.books.diffUpdate(newModel.books)
            }
        }

        // The visible list is diff-updated from the merged model's whole book list, not only the
        // new page.
        bookList.diffUpdate(oldModel.books)
    }

    /**
     * Sets each incoming item's collected flag from collectionHelper before the items are merged;
     * a null model does nothing.
     */
    private suspend fun refreshCollectedStatus(model: UserPageBookModel?) {
        if (model == null) return
        model.books.forEach {
            it.collected = collectionHelper.isCollected(it.entityId, it.entityType)

        }
    }

    /**
     * With a non-empty targetId the page is sent as null and the request positions by the target;
     * otherwise currentPage is requested again. An unset selected tab or workType makes the call
     * return without loading.
     */
    suspend fun loadBookList(targetId: String?) {
        if(isAllTabEmpty && bookList.isEmpty()){
            LogUtils.info(TAG,"[load]:用户信息中所有tab的作品数据都为0，忽略列表数据加载，直接返回空列表")
            return
        }

        val workType = selectListTab?.tabType?.workType
        if(workType == null){
            LogUtils.warn(TAG, "[load]:列表tab数据未初始化，忽略次数列表数据加载")
            return
        }

        currentTargetId = targetId

        // resumeWith passes a failure result on as an exception thrown from this suspend call.
        suspendCoroutine<Unit> {
            requestBookPage(
                targetId,
                if(targetId.isNullOrEmpty()) currentPage else null,
                workType,
                sortType
            ){ result ->
                it.resumeWith(result)
            }
        }
    }

    /**
     * Requests currentPage + 1, which mergePageModel then treats as the next page and appends.
     */
    suspend fun loadNextPage() {
        val workType = selectListTab?.tabType?.workType
        if(workType == null){
            LogUtils.warn(TAG, "[loadNextPage]:列表tab数据未初始化，忽略次数列表数据加载")
            return
        }

        loadingNextPage = true
        suspendCoroutine<Unit> {
            requestBookPage(
                targetId = null,
                page = currentPage + 1,
                workType,
                sortType
            ) { result ->
                it.resumeWith(result)
            }
        }
    }

    /**
     * Sends a CollectRequest for the item's entity. It resumes with the success JSON or throws a
     * RepException that wraps the error.
     */
    suspend fun loadPromoteBookInfo(data : UserPageBookItemModel) : JSONObject {
        return suspendCoroutine {
            val request = CollectRequest().apply {
                entityId = data.entityId
                entityType = data.entityType
            }
            BaseRequest(bridge).withParams(request).send { rep ->
                rep.doOnSuccess { json ->
                    it.resume(json)
                }.doOnError { error ->
                    it.resumeWithException(RepException(error))
                }
            }
        }
    }

    /**
     * Updates every bookList item whose id and type both match; when nothing matches, nothing
     * changes.
     */
    fun updateCollectedState(entityId: Long, entityType: BaseEntityType, collected: Boolean) {
        bookList
            .filter { it.entityId == entityId && it.entityType == entityType }
            .forEach { it.collected = collected }
    }

    /**
     * A null targetId is sent as an empty string, and page may be null. The success data is
     * decoded with UserPageBookModel.decode before complete is called.
     */
    fun requestBooks(
        targetId: String?,
        page: Int?,
        workType: Int,
        type: Int,
        complete: (Result<UserPageBookModel>) -> Unit
    ) {
        val request = BookPageRequest().apply {
            this.userId = this@UserPageBookViewModel.userId
            this.page = page
            this.pageSize = this@UserPageBookViewModel.pageSize
            this.sortType = type
            this.targetId = targetId ?: ""
            this.workType = workType
        }
        BaseRequest(bridge).withParams(request).send { rep ->
            rep.doOnSuccess { data ->
                complete(kotlin.Result.success(UserPageBookModel.decode(data)))
            }.doOnError { error ->
                complete(Result.failure(RepException(error)))
            }
        }
    }

    /**
     * Sends no request; bookList shows whatever that sort's cache already holds, and an empty
     * cache empties the list.
     */
    fun setSortType(sortType : ListSortType){
        this.sortType = sortType
        when(sortType){
            ListSortType.NEWLY ->{
                bookList.diffUpdate(newlyBookModel.books)
            }

            ListSortType.POPULAR ->{
                bookList.diffUpdate(popularBookModel.books)
            }
        }
    }

    /**
     * Tabs are added in a fixed order (owner, attend, origin), and only for counts above zero. For
     * example, counts 5, 0 and 2 give OWNER_BOOK and ORIGIN_BOOK, with isAllTabEmpty false. A null
     * model leaves the tabs and isAllTabEmpty as they were but still checks the selection.
     */
    fun setupListTabs(model : AnchorInfoModel?) {
        if(model != null){
            //判断是否所有tab作品数量都为0
            isAllTabEmpty = model.mainAnnouncerBooksCount <=0
                    && model.notMainAnnouncerBooksCount <=0
                    && model.authorBooksCount <=0

            val bookTabs = mutableListOf<UserBookPageListTabData>()

            if(model.mainAnnouncerBooksCount > 0){
                bookTabs.add(UserBookPageListTabData(UserBookPageListTab.OWNER_BOOK,model.mainAnnouncerBooksCount))
            }

            if(model.notMainAnnouncerBooksCount > 0){
                bookTabs.add(UserBookPageListTabData(UserBookPageListTab.ATTEND_BOOK,model.notMainAnnouncerBooksCount))
            }

            if(model.authorBooksCount > 0){
                bookTabs.add(UserBookPageListTabData(UserBookPageListTab.ORIGIN_BOOK,model.authorBooksCount))
            }

            listTabs.diffUpdate(bookTabs)
        }

        // When nothing is selected, or the selected tab's type is no longer among the tabs, the
        // first tab is selected.
        if(selectListTab == null || !listTabs.any { tab ->
                tab.tabType == selectListTab?.tabType
        }){
            // first() throws on an empty list; the exception is caught, so selectListTab keeps its
            // previous value.
            try {
                selectListTab = listTabs.first()
            } catch (e: Throwable) {
                // no tab available, keep the current selection
            }
        }

        LogUtils.info(TAG,"[setListTabData]:完成列表tab数据初始化，tabs=${listTabs.toList()},selectTab=${selectListTab?.tabType}")
    }

    /**
     * Choosing a tab of the same type does nothing. A new type resets both sort caches to page 1
     * with an empty referId, so the next load starts from the beginning; bookList itself is not
     * cleared here.
     */
    fun selectTab(tab : UserBookPageListTabData){

        if(tab.tabType != selectListTab?.tabType){
            selectListTab = tab

            //切换标签，重置数据
            newlyBookModel.apply {
                page = 1
                referId = ""
                books.clear()
            }

            popularBookModel.apply {
                page = 1
                referId = ""
                books.clear()
            }
        }
    }

    /**
     * The merge runs in a GlobalScope coroutine, and complete is called only after it finishes;
     * complete may be null.
     */
    fun requestBookPage(
        targetId : String?,
        page: Int?,
        workType: Int,
        sortType: ListSortType,
        complete: ((kotlin.Result<Unit>) -> Unit)?
    ){
        requestBooks(
            targetId,
            page,
            workType,
            sortType.rawValue
        ) { result ->
            if(result.isSuccess){
                result.onSuccess { model ->
                    GlobalScope.launchCoroutine {
                        mergePageModel(model, targetId, sortType)

                        complete?.invoke(kotlin.Result.success(Unit))
                    }
                }
            }

            // Runs only for a failed result, because a successful result has no exception.
            result.exceptionOrNull()?.let { error -> complete?.invoke(kotlin.Result.failure(error)) }
        }
    }

    //</editor-fold>
}
