/*
 * Shows a user's trends under the RECENT_RELEASE, COMMENT and LISTEN_GROUP tabs, with
 * UserPageTrendsViewModel holding the list and the current tab. In created the view model is built
 * from the user id. In viewDidLoad the page registers NotifyModule listeners, attaches the
 * load-more footer and fetches the club and folder enter rows. In viewDestroyed the listeners are
 * removed. Tab switching, reload and load-more each run in a GlobalScope coroutine and end in
 * requestFinished, which clears loading, sets the footer and picks the empty text. The body's vif
 * placeholders are driven by isAllEmpty, loading, the list's emptiness and emptyText.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.common.RouterInfoPager
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.collect.ResourceCollectionHelper
import com.zaltatro.kuikly.pages.lanren.common.others.CommonViewHelper
import com.zaltatro.kuikly.pages.lanren.common.others.EmptyStateViewHelper
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerHelper
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.BaseUserPageList
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.UserHomePageAttr
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.UserHomePageBaseEvent
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.AnchorListenClubEnter
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.AnchorListenFolderEnter
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserPageTrendsTab
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsCommentItemModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model.UserTrendsPublishItem
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.viewModel.UserPageTrendsViewModel
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.directives.vforLazy
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.View
import helper.DarkModeChecker
import com.tencent.kuikly.core.base.ViewContainer

class UserPageTrendsList : BaseUserPageList() {

    private val TAG = "UserPageTrendsList"

    internal var anchorInfo: AnchorInfoModel? by observable(null)
        private set
    internal var clupEnterInfo: AnchorListenClubEnter? by observable(null)
        private set
    internal var folderEnterInfo: AnchorListenFolderEnter? by observable(null)
        private set

    /**
     * This becomes true only through setTrendsAnchorInfo, when the publish, comment and post
     * counts are all zero or below. It then takes priority over every other placeholder.
     */
    internal var isAllEmpty: Boolean by observable(false)
        private set
    /**
     * This stays null until a request finishes. It also stays null for any tab other than the
     * three handled ones, which keeps the tappable empty view hidden.
     */
    internal var emptyText: String? by observable<String?>(null)
        private set

    /**
     * These hold the ids returned by addNotify so that removeNotify can unregister the same
     * callbacks. A null id is skipped.
     */
    private var playerStatusCallbackRef: String? = null
    private var userChangedCallbackRef: String? = null
    private var deleteCommentCallbackRef: String? = null
    private var collectedCallbackRef: String? = null

    /**
     * select and reloadData set this before their coroutine starts, and requestFinished clears it.
     * loadMore leaves it untouched.
     */
    private var loading: Boolean by observable(false)
    internal var tabViewRef: ViewRef<UserPageTrendsTabView>? = null

    /**
     * This is assigned in created(). body, the notify callbacks and the request methods all read
     * it, so touching it earlier throws.
     */
    internal lateinit var viewModel: UserPageTrendsViewModel

    override fun body(): ViewBuilder {
        val ctx = this
        return super.body().also {
            attr {
            }
            // The three placeholders exclude each other. All-empty wins first. Then the empty text
            // appears when not loading with an empty list, and the loading state appears while
            // loading with an empty list.
            vif({ ctx.isAllEmpty }) {
                CommonViewHelper.show(this) {
                }
            }
            vif({ !ctx.isAllEmpty && !ctx.loading && ctx.viewModel.list.isEmpty() && ctx.emptyText != null }) {
                CommonViewHelper.show(this) {
                    event {
                        // Tapping the empty text re-runs the full reload.
                        click { ctx.emptyViewClicked() }
                    }
                }
            }
            vif({ !ctx.isAllEmpty && ctx.loading && ctx.viewModel.list.isEmpty() }) {
                EmptyStateViewHelper.show(this) {
                }
            }
        }
    }

    /**
     * The module is looked up by name on every access instead of being cached.
     */
    private val notifyModule: NotifyModule
        get() = acquireModule<NotifyModule>("KRNotifyModule")
    private val collectionHelper = ResourceCollectionHelper()

    /**
     * Each registration stores its callback id in the matching field so that viewDestroyed can
     * unregister it.
     */
    private fun addNotify() {
        playerStatusCallbackRef =
            notifyModule.addNotify("LR_EVENT_PLAYER_STATUS_CHANGED", false) { value ->
                KLog.i(TAG, "Receive notify:LR_EVENT_PLAYER_STATUS_CHANGED;value:$value")
                viewModel.handlePlayerStatusChanged()
            }
        userChangedCallbackRef = notifyModule.addNotify("LR_EVENT_USER_CHANGE", false) { value ->
            KLog.i(TAG, "\"Receive notify:LR_EVENT_USER_CHANGE;Reload data")
            reloadData()
        }
        deleteCommentCallbackRef = notifyModule.addNotify("LR_EVENT_DELETE_COMMENT", false) { value ->
            KLog.i(TAG, "Receive notify:LR_EVENT_DELETE_COMMENT;value:$value")
            // After the comment is removed, an emptied list triggers a full reload to fetch fresh
            // content.
            value?.let {
                val commentId = it.optLong("commentId")
                viewModel.removeComment(commentId)
                if (viewModel.list.isEmpty()) {
                    reloadData()
                }
            }
        }
        collectedCallbackRef =
            notifyModule.addNotify("LR_EVENT_COLLECTION_STATUS", false) { value ->
                value?.let {
                    // The collection state reported by another page is applied to matching comment
                    // items through updateCommentLike.
                    val entityId = it.optLong("entityId")
                    val entityType = BaseEntityType.fromValue(it.optInt("entityType"))
                    val isCollected = it.optBoolean("isCollected")
                    viewModel.updateCommentLike(entityId, entityType, isCollected)
                }
            }
    }

    private fun removeNotify() {
        playerStatusCallbackRef?.let {
            notifyModule.removeNotify("LR_EVENT_PLAYER_STATUS_CHANGED", it)
        }
        userChangedCallbackRef?.let {
            notifyModule.removeNotify("LR_EVENT_USER_CHANGE", it)
        }
        deleteCommentCallbackRef?.let {
            notifyModule.removeNotify("LR_EVENT_DELETE_COMMENT", it)
        }
        collectedCallbackRef?.let {
            notifyModule.removeNotify("LR_EVENT_COLLECTION_STATUS", it)
        }
    }

    /**
     * The footer is hidden and loading is set before the tab switches. On failure the footer is
     * shown, requestFinished resets the state, and a toast appears only if the error has a
     * message.
     */
    internal fun select(tab: UserPageTrendsTab) {
        updateFooter(true)
        loading = true
        GlobalScope.launch {
            try {
                viewModel.switchTab(tab)
                requestFinished()
            } catch (error: Throwable) {
                updateFooter(false)
                requestFinished()
                error.message?.let {
                    PageContextHelper.pageContextOf(this@UserPageTrendsList).showToast(it)
                }
            }
        }
    }

    /**
     * loading is cleared first so the placeholder conditions in body re-evaluate against the
     * finished list. Then the footer and the per-tab empty text are refreshed.
     */
    private fun requestFinished() {
        loading = false
        updateFooter(false)
        updateEmptyView()
    }

    /**
     * Because loading never changes here, the loading placeholder never appears during paging.
     */
    internal fun loadMore() {
        GlobalScope.launch {
            try {
                viewModel.loadMore()
                requestFinished()
            } catch (error: Throwable) {
                requestFinished()
                error.message?.let {
                    PageContextHelper.pageContextOf(this@UserPageTrendsList).showToast(it)
                }
            }
        }
    }

    /**
     * The two fetches run independently. A failure is swallowed and leaves its info null, which
     * keeps the enter row in bodyListContent hidden unless the other fetch succeeds.
     */
    private fun loadEnterData() {
        GlobalScope.launch {
            try {
                folderEnterInfo = viewModel.loadFolderEnter()
            } catch (_: Throwable) { }
        }
        GlobalScope.launch {
            try {
                clupEnterInfo = viewModel.loadClubEnter()
            } catch (_: Throwable) { }
        }
    }

    internal fun emptyViewClicked() {
        reloadData()
    }

    /**
     * Unlike select, this sets loading but does not hide the footer before the request starts.
     */
    private fun reloadData() {
        loading = true
        GlobalScope.launch {
            try {
                viewModel.reload()
                requestFinished()
            } catch (error: Throwable) {
                requestFinished()
                error.message?.let {
                    PageContextHelper.pageContextOf(this@UserPageTrendsList).showToast(it)
                }
            }

        }
    }

    /**
     * The text is chosen from the tab current after the request. Any other tab yields null.
     */
    private fun updateEmptyView() {
        emptyText = when (viewModel.curTab) {
            UserPageTrendsTab.RECENT_RELEASE -> "Ta还没有发布作品哦～"
            UserPageTrendsTab.COMMENT -> "Ta还没有评论哦～"
            UserPageTrendsTab.LISTEN_GROUP -> "Ta还没有动态哦～"
            else -> null
        }
    }

    /**
     * viewModel.hasReferId() takes precedence. For example, select's updateFooter(true) shows
     * no-more-data instead of hiding the footer whenever it returns true. The safe calls mean
     * nothing happens if no footer was attached.
     */
    private fun updateFooter(isFooterHide : Boolean){
        if (viewModel.hasReferId()) {
            refreshFooterRef?.view?.showNoMoreData()
        } else if (isFooterHide) {
            refreshFooterRef?.view?.hideFooter()
        } else {
            refreshFooterRef?.view?.showLoadMore()
        }
    }

    /**
     * A footer is attached only if the nested list view exists when viewDidLoad runs. Otherwise no
     * footer exists and loadMore is never triggered from it.
     */
    private fun addLoadMoreFooter() {
        val ctx = this
        val view = nestedListRef.view
        if (view != null) {
            view.LRFooterRefresh {
                ref { refreshFooterRef = it }
                attr {
                }
                event {
                    onLoadMore { loadMore() }
                }
            }
        }
    }

    internal fun publishClick(item: UserTrendsPublishItem) {
        jumpResourceDetail(item.entityId, item.entityType)
    }

    /**
     * section may be null, as it is from playOrPause, which leaves the choice of section to
     * openPlayer.
     */
    internal fun startPlay(entityId: Long, entityType: Int, section: Long?) {
        PageContextHelper.pageContextOf(this).openPlayer(
            mapOf(
                "entityId" to entityId,
                "entityType" to entityType,
                "section" to section
            )
        )
    }

    internal fun playOrPause(item: UserTrendsPublishItem) {
        LRPlayerHelper.play {
            startPlay(item.entityId, item.entityType.rawValue, null)
        }
    }

    internal fun commentResClick(model: UserTrendsCommentItemModel){
        jumpResourceDetail(model.entityId, model.entityType)
    }

    /**
     * PROGRAMME opens program detail, and every other type, BOOK included, opens book detail.
     */
    private fun jumpResourceDetail(entityId: Long, entityType : BaseEntityType) {
        if (entityType == BaseEntityType.PROGRAMME) {
            PageContextHelper.contextOf(this).open(PT.PROGRAM_DETAIL, entityId)
        } else {
            PageContextHelper.contextOf(this).open(PT.BOOK_DETAIL, entityId)
        }
    }

    /**
     * Unlike jumpResourceDetail, every type except BOOK maps to PROGRAM_DETAIL here. The callback
     * writes the resulting collected state back into the list items.
     */
    internal fun commentCollectClick(model: UserTrendsCommentItemModel) {
        val pt = if (model.entityType == BaseEntityType.BOOK) PT.BOOK_DETAIL else PT.PROGRAM_DETAIL
        collectionHelper.collect(
            model.entityId,
            pt,
            model.entityCover,
            model.entityName,
            ""
        ) { isCollected ->
            viewModel.updateCommentLike(model.entityId, model.entityType, isCollected)
        }
    }

    /**
     * Children are added in this order: an optional enter row, the tab view, then one lazily
     * created row per list item.
     */
    override fun ListView<*, *>.bodyListContent() {
        val ctx = this@UserPageTrendsList
        // && binds tighter than ||, so the row shows when there is club info on a platform other
        // than OhOs, or when there is folder info. For example, on OhOs with only club info the
        // row stays hidden.
        vif({ ctx.clupEnterInfo != null && !ctx.pagerData.isOhOs || ctx.folderEnterInfo != null }) {
            View {
            }
        }
        UserPageTrendsTabView {
            ref { ctx.tabViewRef = it }
            attr {
                anchorInfo = ctx.anchorInfo
            }
            event {
                onTabSelected { ctx.select(it) }
            }
        }
        // The row type follows the current tab rather than the item. The click handlers cast the
        // item to that tab's model type, and isLastItem compares the index against the current
        // list size.
        vforLazy({ ctx.viewModel.list }) { item, index, _ ->
            val isLastItem = index == ctx.viewModel.list.size - 1
            when (ctx.viewModel.curTab) {
                UserPageTrendsTab.RECENT_RELEASE -> {
                    UserTrendsRecentReleaseView {
                        attr {
                            itemData = item
                            position = index
                            isLast = isLastItem
                        }
                        event {
                            click { ctx.publishClick(item as UserTrendsPublishItem) }
                        }
                    }
                }

                UserPageTrendsTab.COMMENT -> {
                    UserTrendsCommentView {
                        attr {
                            itemData = item
                            position = index
                            isLast = isLastItem
                        }
                        event {
                            click { ctx.commentResClick(item as UserTrendsCommentItemModel) }
                        }
                    }
                }

                // Listen-group rows get no click handler here.
                UserPageTrendsTab.LISTEN_GROUP -> {
                    UserTrendsListenGroupView {
                        attr {
                            itemData = item
                            position = index
                            isLast = isLastItem
                        }
                    }
                }

                else -> Unit
            }
        }
    }

    /**
     * A null info is ignored and the previous values are kept. For example, counts of 0, 0 and 0
     * set isAllEmpty to true, while any positive count sets it to false. The tab view is updated
     * only if its ref is already set.
     */
    fun setTrendsAnchorInfo(info: AnchorInfoModel?) {
        info?.let {
            anchorInfo = it
            isAllEmpty =
                it.publishCount <= 0 && it.commentCount <= 0 && it.postCount <= 0
            tabViewRef?.view?.setAnchorInfo(it)
        }
    }

    /**
     * Unregisters the callbacks saved in addNotify.
     */
    override fun viewDestroyed() {
        super.viewDestroyed()
        removeNotify()
    }

    override fun createAttr(): UserHomePageAttr = UserHomePageAttr()

    override fun createEvent(): UserHomePageBaseEvent = UserHomePageBaseEvent()

    /**
     * The user id comes from DarkModeChecker.pagerUserId first, then from the router param id
     * parsed as Long, and falls back to 0. For example, "123" gives 123 and "abc" gives 0.
     */
    override fun created() {
        super.created()
        val routerPager = pager as? RouterInfoPager
        var id = DarkModeChecker.pagerUserId(pagerData)
        if(id == null){
            id = routerPager?.routerInfo?.params?.opt("id")?.toString()?.toLongOrNull()
        }
        viewModel = UserPageTrendsViewModel(PageContextHelper.pageContextOf(this), id ?: 0L)
    }

    /**
     * Listeners are registered before any data request. The footer relies on nestedListRef already
     * holding its view.
     */
    override fun viewDidLoad() {
        addNotify()
        addLoadMoreFooter()
        loadEnterData()
    }
}

/**
 * DSL entry that adds a new UserPageTrendsList to this container and runs init on it.
 */
fun ViewContainer<*, *>.UserPageTrendsList(init: UserPageTrendsList.() -> Unit) {
    addChild(UserPageTrendsList(), init)
}
