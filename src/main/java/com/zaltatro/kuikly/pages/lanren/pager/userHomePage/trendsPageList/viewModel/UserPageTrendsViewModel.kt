/*
 * Keeps three per-tab caches of a user's posts (publish, comment and listen-group lists) and
 * mirrors the active tab's cache into an observable list for the UI. loadData reads the active tab
 * and builds a request function through withReferId and the matching requestX method. It runs that
 * function inside handleRequest, which suspends until the response handler has merged the page
 * into its cache, then diff-updates the observable list. Publish pages also go through
 * first-appearance marking, history handling and player-state matching before their callback
 * fires. A tab must be set through switchTab or setCurTab before loading; otherwise loadData
 * succeeds with an empty list.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.viewModel

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.common.collect.ResourceCollectionHelper
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerHelper
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerStatus
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.ApiRequest
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.network.RepException
import com.zaltatro.kuikly.pages.lanren.network.data
import com.zaltatro.kuikly.pages.lanren.network.error
import com.zaltatro.kuikly.pages.lanren.network.handle
import com.zaltatro.kuikly.pages.lanren.network.isSuccess
import com.zaltatro.kuikly.pages.lanren.network.map
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.AnchorListenClubEnter
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.AnchorListenFolderEnter
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserPageTrendsTab
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsCommentModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsListenGroupModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsPublishModel
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import kotlin.Result
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import textutil.hasContent
import trendsrequest.ClubEnterRequest
import trendsrequest.CommentRequest
import trendsrequest.FolderEnterRequest
import trendsrequest.ListenGroupRequest
import trendsrequest.PublishRequest

/**
 * 用户主页帖子列表 ViewModel
 */
class UserPageTrendsViewModel(
    private var bridgeModule: LRBridgeModule,
    internal var userId: Long) {

    /** The view model of a page's trends list: requests go through the page's bridge. */
    constructor(page: BasePage, userId: Long) : this(page.lrBridgeModule, userId)
    // 响应式数据列表，传递给 UI
    internal var list: ObservableList<Any> by observableList()


    // 当前激活的 Tab
    internal var curTab: UserPageTrendsTab? by observable<UserPageTrendsTab?>(null)

    // 各 Tab 的数据缓存
    private var publishModel = UserTrendsPublishModel()
    private var commentModel = UserTrendsCommentModel()
    private var listenGroupModel = UserTrendsListenGroupModel()

    /**
     * Remembers which entityId and entityType pairs have already been flagged firstAppeared; it is
     * a val that reload does not recreate, so a reload does not flag the same entity again.
     */
    private val firstAppearedTracker = FirstAppearedTracker()
    private val historyHelper = UserTrendsHistoryHelper()
    private val resourceCollectionHelper = ResourceCollectionHelper()

    /**
     * Sent as the page size with every comment, listen-group and publish request.
     */
    private val pageSize = 20

    /**
     * 经历史记录处理后，同步发布列表的播放状态
     */
    private fun handlePublishHistoryAndPlayStatus(model: UserTrendsPublishModel?, callback: () -> Unit) {
        // With no model there is nothing to refresh, but the callback still runs so the caller's
        // chain continues.
        if (model == null) {
            callback()
            return
        }
        // Applies history handling and then player-state matching to the given model in place,
        // without merging it or touching the observable list.
        historyHelper.handleHistory(model) {

            handlePublishModelPlayStatus(model) {
                callback()
            }
        }
    }

    /**
     * Takes one decoded publish page, flags first appearances, applies history, merges it into
     * publishModel, recomputes play state and then calls back; a null page skips all of that.
     */
    private fun handlePublishModel(model: UserTrendsPublishModel?, callback: () -> Unit) {
        if (model == null) {
            callback()
            return
        }

        // Flagging must come first, because handlePublishModelPlayStatus branches on
        // item.firstAppeared.
        markFirstAppeared(model)

        historyHelper.handleHistory(model){

            // 合并数据
            if (this.publishModel.publishList.isEmpty()) {
                // An empty cache is replaced by the whole page object, referId included; otherwise
                // the items are appended and only the referId cursor is taken from the new page.
                this.publishModel = model
            } else {
                this.publishModel.publishList.addAll(model.publishList)
                this.publishModel.referId = model.referId
            }

            handlePublishModelPlayStatus(publishModel){
                callback()
            }
        }

    }

    /**
     * 标记首次出现的内容
     */
    private fun markFirstAppeared(model: UserTrendsPublishModel) {

            // Only the first occurrence of each entityId and entityType pair across all pages
            // loaded by this view model gets firstAppeared = true; e.g. if book 7 is on page one
            // and again on page three, only the page-one item is flagged.
            for (item in model.publishList) {
                if (item.firstAppeared)
                    continue
                if (!firstAppearedTracker.hasAppeared(
                        item.entityId,
                        item.entityType
                    )
                ) {
                    firstAppearedTracker.markAppeared(
                        item.entityId,
                        item.entityType
                    )
                    item.firstAppeared = true
                }
            }

    }


    /**
     * Turns a callback-style request into a suspend call. On success it diff-updates the
     * observable list from whichever tab is current at that moment, then resumes. A failure
     * resumes with the exception, so callers of loadData see it thrown.
     */
    private suspend fun handleRequest(
        request: (((Result<Unit>) -> Unit) -> Unit)
    ) = suspendCoroutine<Unit> { cont ->
        request { result ->
            if (result.isSuccess) {
                // Updating before resuming means the UI list already shows the merged cache when
                // loadData returns.
                list.diffUpdate(getCurrentList())
                cont.resume(Unit)
            }
            result.exceptionOrNull()?.let { error ->
                cont.resumeWithException(error)
            }
        }
    }



    // 加载听Ta的俱乐部
    suspend fun loadClubEnter(): AnchorListenClubEnter = suspendCoroutine { cont ->
        requestClubEnterInfo(userId) { result ->
            cont.resumeWith(result)
        }
    }

    // 加载听Ta的卡带
    suspend fun loadFolderEnter(): AnchorListenFolderEnter = suspendCoroutine { cont ->
        requestFolderEnterInfo(userId) { result ->
            cont.resumeWith(result)
        }
    }

    // 更新评论点赞状态
    fun updateCommentLike(entityId: Long, entityType: BaseEntityType, like: Boolean) {
        // Sets the flag on every comment matching both id and type; the observable list is not
        // diff-updated here.
        commentModel.commentList.filter { it.entityId == entityId && it.entityType == entityType }.forEach {
            it.like = like
        }
    }

    // 请求听 TA 的俱乐部信息
    fun requestClubEnterInfo(
        userId: Long,
        callback: (Result<AnchorListenClubEnter>) -> Unit
    ) {
        // Success needs both a successful response and a non-null decode; a failed response or a
        // null decode both become a RepException built from error(rep).
        BaseRequest(bridgeModule).withTarget(
            ClubEnterRequest().apply {
                setUserId(userId)
            }
        ).request { rep ->
            val result: Result<AnchorListenClubEnter> = when {
                isSuccess(rep) -> {
                    val json = data(rep)
                    val tab = AnchorListenClubEnter.decode(json)
                    if (tab != null) {
                        Result.success(tab)
                    } else null
                }
                else -> {
                    null
                }
            } ?: run {
                Result.failure(RepException(error(rep)))
            }

            callback(result)
        }
    }

    // 请求听 TA 的卡带信息
    fun requestFolderEnterInfo(
        userId: Long,
        callback: (Result<AnchorListenFolderEnter>) -> Unit
    ) {
        // Follows the same success and failure rules as requestClubEnterInfo, for the folder
        // entry.
        BaseRequest(bridgeModule).withTarget(
            FolderEnterRequest().apply {
            setUserId(userId)
            }).request { rep ->
            val result: Result<AnchorListenFolderEnter> = when {
                isSuccess(rep) -> {
                    val json = data(rep)
                    val tab = AnchorListenFolderEnter.decode(json)
                    if (tab != null) {
                        Result.success(tab)
                    } else null
                }
                else -> {
                    null
                }
            } ?: run {
                Result.failure(RepException(error(rep)))
            }
            callback(result)
        }
    }

    /**
     * Turns a cursor into a request function. A non-empty referId requests the page after the
     * current tab's stored cursor. A null or empty one passes null, which the requestX handlers
     * treat as a first page and use to reset their cache.
     */
    private fun withReferId(
        referId: String?,
        block: (String?) -> (((Result<Unit>) -> Unit) -> Unit)
    ): (((Result<Unit>) -> Unit) -> Unit) {
        return if (!referId.isNullOrEmpty()) {
            // From loadData this equals referId, since a non-reload load takes referId from
            // getCurrentReferId().
            block(getCurrentReferId())
        } else {
            block(null)
        }
    }

    // ---- Tab切换与分页 ----

    suspend fun switchTab(tab: UserPageTrendsTab) {
        // The tab is set first so getCurrentList and loadData read the new tab's cache.
        setCurTab(tab)
        // An empty cache triggers a first-page load, whose success diff-updates the list; a
        // non-empty cache is shown without a request.
        if (getCurrentList().isEmpty()) {
            loadData(false)
        } else {
            list.diffUpdate(getCurrentList())
        }
    }

    /**
     * 从评论列表中移除指定评论
     * 当前为评论 Tab 时即时刷新列表
     */
    fun removeComment(commentId: Long) {
        // Only the first comment with that id is removed; an unknown id returns without changes.
        val index = commentModel.commentList.indexOfFirst { it.commentId == commentId }
        if (index < 0) return
        commentModel.commentList.removeAt(index)
        if (getCurTab() == UserPageTrendsTab.COMMENT) {
            list.diffUpdate(getCurrentList())
        }
    }

    /**
     * Returns the active tab's cached list object itself, so later appends show through it; with
     * no tab it returns an empty list.
     */
    fun getCurrentList(): List<Any> = when (getCurTab()) {
        UserPageTrendsTab.RECENT_RELEASE -> publishModel.publishList
        UserPageTrendsTab.COMMENT -> commentModel.commentList
        UserPageTrendsTab.LISTEN_GROUP -> listenGroupModel.postList
        else -> emptyList()
    }

    fun getCurrentReferId(): String? = when (getCurTab()) {
        UserPageTrendsTab.RECENT_RELEASE -> publishModel.referId
        UserPageTrendsTab.COMMENT -> commentModel.referId
        UserPageTrendsTab.LISTEN_GROUP -> listenGroupModel.referId
        // With no tab the cursor is an empty string, which withReferId treats like null.
        null -> ""
    }

    private suspend fun handleCommentModel(model: UserTrendsCommentModel?) {
        // The incoming comments' like flags are refreshed from resourceCollectionHelper before
        // merging, so both replacing and appended items carry the current collected state.
        if (model == null) return
        
        model.commentList.forEach {
            // 刷新点赞状态
            it.like = resourceCollectionHelper.isCollected(it.entityId, it.entityType)
        }
        
        // 合并数据
        if (this.commentModel.commentList.isEmpty()) {
            this.commentModel = model
        } else {
            this.commentModel.commentList.addAll(model.commentList)
            this.commentModel.referId = model.referId
        }

    }

    /**
     * Merges a listen-group page with the same rule as the other caches; a null page leaves the
     * cache untouched.
     */
    private fun handleListenGroupModel(group: UserTrendsListenGroupModel?) {
        if (group == null) return
        if (this.listenGroupModel.postList.isEmpty()) {
            this.listenGroupModel = group
        } else {
            this.listenGroupModel.postList.addAll(group.postList)
            this.listenGroupModel.referId = group.referId
        }
    }





    /**
     * Recomputes history and play state for the cached publish items after a player change; the
     * list is not diff-updated and the completion callback does nothing.
     */
    fun handlePlayerStatusChanged() {
            handlePublishHistoryAndPlayStatus(publishModel) {

            }

    }

    /**
     * 根据当前播放状态更新发布列表中的项目状态
     * @param model 要更新的发布数据模型
     * @param callback 更新完成后的回调
     */
    private fun handlePublishModelPlayStatus(model: UserTrendsPublishModel, callback: () -> Unit){
        // 获取当前播放器信息并更新发布项的播放状态
        LRPlayerHelper.getCurrentPlayerInfo { currentPlayer ->
                var preItemEntityId = 0L
                // Iterates a snapshot made by toList, so appends to publishList during the loop do
                // not affect it.
                for (item in model.publishList.toList()) {
                    // 在获取到播放信息后，更新
                    if (currentPlayer != null && currentPlayer.status == LRPlayerStatus.PLAYING) {
                        // This value is taken before sectionId may be overwritten below, so for
                        // non-book items the comparison uses the item's sectionId as it was on
                        // entry.
                        val playerSectionId = if (item.entityType == BaseEntityType.BOOK) item.sectionNum else item.sectionId
                        if (item.firstAppeared && item.hasPlayRecord) {
                            item.sectionId = currentPlayer.sectionId
                        }
                        // preItemEntityId holds the entityId of the last item marked playing in
                        // this pass. If an item for entity 5 was marked playing, a later
                        // first-appearing, record-less item for entity 5 is not.
                        item.isPlaying = if (item.firstAppeared && !item.hasPlayRecord) {
                            // 首次出现且无播放记录时，跳过与上一个播放项相同的资源
                            preItemEntityId != item.entityId &&
                                    currentPlayer.entityId == item.entityId &&
                                    currentPlayer.entityType == item.entityType
                        } else {
                            // 有续播记录或非首次出现，按全量信息判定（书籍校验 sectionNum，其余校验 sectionId）
                            currentPlayer.entityId == item.entityId &&
                                    currentPlayer.entityType == item.entityType &&
                                    currentPlayer.sectionId == playerSectionId
                        }
                        if (item.isPlaying) {
                            preItemEntityId = item.entityId
                        }
                    } else {
                        // 播放器处于停止或暂停状态时，将所有项目标记为非播放状态
                        item.isPlaying = false
                    }
                }
                // The callback runs inside the getCurrentPlayerInfo result, so a publish load
                // completes only after player info is delivered.
                callback()
        }

    }

    // ---- 数据加载 ----

    // 加载数据，isReloadLoad 为 true 时从第一页重新加载
    suspend fun loadData(isReloadLoad: Boolean = false) {
        // The body runs inside handleRequest's suspension; every branch passes requestCB on, so
        // the tab handler resolves it after merging.
        handleRequest { requestCB->
            val referId = if(isReloadLoad) null else getCurrentReferId()
            // Without an active tab the load succeeds at once, and the list is diff-updated to
            // empty.
            val curTab = this.curTab?: return@handleRequest requestCB(Result.success(Unit))
            when (curTab) {
                UserPageTrendsTab.RECENT_RELEASE -> {
                    withReferId(referId, ::requestPublish)(requestCB)
                }

                UserPageTrendsTab.COMMENT -> withReferId(
                    referId,
                    ::requestComment
                )(requestCB)

                UserPageTrendsTab.LISTEN_GROUP -> withReferId(
                    referId,
                    ::requestListenGroup
                )(requestCB)
            }
        }

    }

    // 加载更多数据
    suspend fun loadMore(){
        // Loads from the active tab's stored cursor, so it continues after the last merged page.
        loadData()
    }

    /**
     * Returns a request function that sends target through the bridge and runs the decoder and
     * handler inside map on the response; the handler must report success itself through its own
     * closure.
     */
    private fun <T> makeRequest(target: ApiRequest,
                                decoder: (JSONObject) -> T,
                                handler: (T) -> Unit): (((Result<Unit>) -> Unit) -> Unit) {
        return { callback ->
            BaseRequest(bridgeModule).withTarget(target)
                .request { rep ->
                    val mapped = map(rep) { json ->
                        val data = decoder(json)
                        handler(data)
                    }
                    // Errors fail the callback with a RepException; the success path is not
                    // signalled here.
                    handle(mapped) { errorResult ->
                        callback(Result.failure(RepException(errorResult)))
                    }
                }
        }
    }

    /**
     * Restarts from the first page: loadData(true) passes a null cursor, and each tab handler
     * replaces its cache when the decoded page is non-null.
     */
    suspend fun reload() {
        loadData(true)
    }

    // 评论列表
    private fun requestComment(referId: String?): (((Result<Unit>) -> Unit) -> Unit) {
        return { callback ->
            makeRequest(
                CommentRequest().apply {
                    setUserId(getUserId())
                    setPageSize(pageSize)
                    setReferId(referId)
                },
                { json ->
                    UserTrendsCommentModel.decode(json)
                },
                {
                    // handleCommentModel is a suspend function, so the merge and the success
                    // callback run in a coroutine launched on GlobalScope.
                    CoroutineUtils.launchTask(GlobalScope) {
                        // The cache is reset only on a non-null first page, so a null decode keeps
                        // the old cache, and the callback still reports success.
                        if (referId == null && it != null) commentModel = UserTrendsCommentModel()
                        handleCommentModel(it)
                        callback(Result.success(Unit))
                    }

                }
            )(callback)
        }
    }

    // 听单列表
    private fun requestListenGroup(referId: String?): (((Result<Unit>) -> Unit) -> Unit) {
        return { callback ->
            makeRequest(
                ListenGroupRequest().apply {
                    setUserId(getUserId())
                    setPageSize(pageSize)
                    setReferId(referId)
                },
                { json ->
                    UserTrendsListenGroupModel.decode(json)
                },
                {
                    // Unlike the comment tab, this reset, merge and callback run synchronously in
                    // the response handler.
                    if (referId == null && it != null) listenGroupModel = UserTrendsListenGroupModel()
                    handleListenGroupModel(it)
                    callback(Result.success(Unit))
                }
            )(callback)
        }
    }


    //发布列表
    private fun requestPublish(referId: String?): (((Result<Unit>) -> Unit) -> Unit) {
        return { callback->
            makeRequest(PublishRequest().apply {
                setUserId(getUserId())
                setPageSize(pageSize)
                setReferId(referId)
            },{ json ->
                UserTrendsPublishModel.decode(json)
            },{
                // Same first-page reset rule; success is reported only after handlePublishModel
                // finishes history and player-state work.
                if (referId == null && it != null) publishModel = UserTrendsPublishModel()
                handlePublishModel(it){
                    callback(Result.success(Unit))
                }
            }
            )(callback)
        }
    }

    fun setCurTab(t: UserPageTrendsTab?) {
        curTab = t
    }

    fun getCurTab(): UserPageTrendsTab?{
        return curTab
    }

    fun getList(): ObservableList<Any> {
        return list
    }


    /**
     * Tells whether the active tab holds a stored cursor, judged by hasContent on
     * getCurrentReferId(); with no tab that cursor is an empty string.
     */
    fun hasReferId(): Boolean {
        return hasContent(getCurrentReferId())
    }

    fun getUserId(): Long {
        return userId
    }


}
