/*
 * Shows a user's published works as a lazily built list under a tab header, with a loading, empty
 * or error placeholder shown whenever the list has no rows. Loading needs both the view model made
 * in created() and an anchorInfo passed in through setBookAnchorInfo. loadData sets a flag and
 * returns when anchorInfo is missing, and setBookAnchorInfo runs the load later. Each first-page
 * load or next-page load runs in a GlobalScope coroutine and ends in requestFinished, which clears
 * loading, updates the footer and keeps an error only when the list is still empty. Notification
 * listeners added in viewDidLoad reload on user change and patch collect state, and viewDestroyed
 * removes them and releases the view model.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.view

import com.zaltatro.kuikly.pages.common.RouterInfoPager
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.codecModule
import com.zaltatro.kuikly.pages.lanren.base.lrBridgeModule
import com.zaltatro.kuikly.pages.lanren.base.lrRouter
import com.zaltatro.kuikly.pages.lanren.common.collect.ResourceCollectionHelper
import com.zaltatro.kuikly.pages.lanren.common.openPopup
import com.zaltatro.kuikly.pages.lanren.common.others.EmptyStateView
import com.zaltatro.kuikly.pages.lanren.common.others.ErrorStateView
import com.zaltatro.kuikly.pages.lanren.common.others.LoadingStateView
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.BaseUserPageList
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.UserHomePageAttr
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserBookPageListTabData
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model.UserPageBookItemModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.viewModel.ListSortType
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.viewModel.UserPageBookViewModel
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.data.AnchorInfoModel
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.utils.JsonColorUtils
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.directives.vforLazy
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import extensions.userId

// User作品页 资源作品列表
// 逻辑
// 加载数据
// 加载时判断自己是否为空，如果为空则展示空状态占位
class UserPageBookList : BaseUserPageList() {

    internal val TAG = "UserPageBookList"

    /**
     * Null until created() builds it, so most methods use safe calls and do nothing before then.
     */
    internal var viewModel: UserPageBookViewModel? = null


    /**
     * Handles returned by addNotify; removeNotify needs them to unregister the same listeners.
     */
    private var collectedCallbackRef: String? = null

    private var userCallbackRef: String? = null

    private lateinit var userManager: UserManager

    /**
     * Observed by body's vif blocks; loadData sets it true only when the list is empty, so rows
     * already shown stay visible during a reload.
     */
    private var loading by observable(ObservableThreadSafetyMode.NONE, false)

    /**
     * Blocks repeated promote taps while a request or popup is open; it is cleared by the popup
     * callback or on failure.
     */
    internal var promoting = false

    /**
     * Only shown through the error view; requestFinished sets it only while the list is empty.
     */
    internal var pageExp: Exception? by observable(ObservableThreadSafetyMode.NONE, null)

    /**
     * Lets setBookAnchorInfo start a load once the view exists, and stops it from loading after
     * viewDestroyed.
     */
    private var isViewDidLoad = false

    /**
     * Gate for loading: loadData does not fetch until this is set, and its emptyWorkText can
     * replace the empty-list text.
     */
    private var anchorInfo: AnchorInfoModel? by observable(ObservableThreadSafetyMode.NONE, null)

    internal var listEmptyText: String by observable(ObservableThreadSafetyMode.NONE, "Ta还没有作品哦～")

    /// 当 setBookAnchorInfo 在 loadData 之前被调用时，记录应该在 setBookAnchorInfo
    /// 中启动数据加载
    private var isLoadDataWhenSetAnchorInfo = false

    /// 收集功能助手类
    private val collectionHelper = ResourceCollectionHelper()

    /**
     * Looked up by module name on each access, not cached.
     */
    private val notifyModule
        get() = acquireModule<NotifyModule>("KRNotifyModule")

    private fun addNotify() {
        // 添加用户变化监听
        userCallbackRef = notifyModule.addNotify(
            "LR_EVENT_USER_CHANGE"
        ) { _ ->
            KLog.i(TAG, "\"Receive notify:LR_EVENT_USER_CHANGE;Reload data")
            // A user change reloads the first page; loadData still defers if anchorInfo is
            // missing.
            loadData()
        }

        // 添加收藏状态监听
        collectedCallbackRef = notifyModule.addNotify(
            "LR_EVENT_COLLECTION_STATUS"
        ) { data ->
            data?.let {
                // Missing keys fall back to the opt* defaults, and the int entity type is mapped
                // to the enum before the update.
                val entityId = it.optLong("entityId")
                val entityTypeValue = it.optInt("entityType")
                val entityType = BaseEntityType.fromValue(entityTypeValue)
                val isCollected = it.optBoolean("isCollected")

                viewModel?.updateCollectedState(entityId, entityType, isCollected)
            }
        }
    }

    /**
     * Only listeners that were registered are removed, so calling this without addNotify does
     * nothing.
     */
    private fun removeNotify() {
        userCallbackRef?.let {
            notifyModule.removeNotify(
                "LR_EVENT_USER_CHANGE", it
            )
        }

        collectedCallbackRef?.let {
            notifyModule.removeNotify(
                "LR_EVENT_COLLECTION_STATUS", it
            )
        }
    }

    var resourceOrderViewSelectValue: String by observable(ObservableThreadSafetyMode.NONE, "最新发布")

    /// 收藏点击事件
    internal fun didClickCollect(model: UserPageBookItemModel) {
        KLog.i("didClickCollect", model.isCollected.toString())
        // Books open the book detail page type and every other entity type opens the program
        // detail type for the collect toggle.
        val pt = if (model.entityType == BaseEntityType.BOOK) {
            PT.BOOK_DETAIL
        } else {
            PT.PROGRAM_DETAIL
        }
        collectionHelper.toggleCollect(
            model.entityId,
            pt,
            model.cover,
            model.name,
            model.desc
        ) { isCollected ->
            model.isCollected = isCollected
        }
    }

    /// 推广点击事件
    internal fun didClickPromote(model: UserPageBookItemModel) {
        if (promoting) {
            return
        }
        // The login check runs before promoting is set, so an anonymous tap jumps to login and
        // leaves the guard unlocked.
        if (!userManager.isLogin()) {
            // 未登录：走登录逻辑
            lrRouter().jumpTo(PT.OUTSIDE_JUMP_LOGIN)
            return
        }
        promoting = true

        lrBridgeModule().showLoading()

        GlobalScope.launch {
            try {
                val info =
                    viewModel?.loadPromoteBookInfo(model) ?: return@launch
                val json = info
                    .toMap()
                    .toMutableMap()
                    .apply {
                        // headPicList is dropped from the map before it is turned into JSON, which
                        // is then URL-encoded as the popup's data parameter.
                        remove("headPicList")
                    }
                    .run {
                        JsonColorUtils.mapToJson(this)
                    }.toString()
                val param = mapOf(
                    "data" to codecModule().urlEncode(json),
                    "lr_src_id" to 1
                )

                lrRouter().openPopup(
                    "pushUpBooksPopup",
                    true,
                    param
                ) {
                    // promoting is reset only when the popup callback runs.
                    promoting = false
                }

                lrBridgeModule().hideLoading()
            } catch (e: Exception) {
                // A toast appears only if the exception has a message; the loader and guard are
                // reset either way so the user can try again.
                e.message?.let {
                    lrBridgeModule().showToast(it)
                }
                lrBridgeModule().hideLoading()
                promoting = false
            }
        }
    }

    override fun created() {
        super.created()

        // The user id comes from pagerData.userId, else the router "id" param parsed as Long, else
        // 0L. For example "123" becomes 123L, and "abc" parses to null, giving 0L.
        val itemID = pagerData.userId
            ?: (pager as? RouterInfoPager)?.let { routerPager ->
                val routerInfo = routerPager.routerInfo
                val info = routerInfo?.params?.opt("id")
                info?.toString()?.toLongOrNull()
            }
            ?: 0L

        KLog.i(TAG, "Created; userId:$itemID")

        viewModel = UserPageBookViewModel(
            lrBridgeModule(),
            itemID
        )
        userManager = UserManager(lrBridgeModule())

        // Handles anchorInfo set before created(), when setBookAnchorInfo had no view model to set
        // tabs on.
        anchorInfo?.let {
            viewModel!!.setupListTabs(it)
        }
    }

    override fun createAttr(): UserHomePageAttr {
        return UserHomePageAttr()
    }

    override fun createEvent(): UserPageBookListEvent {
        return UserPageBookListEvent()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        isViewDidLoad = true

        addNotify()

        // The footer is added before loadData so resetFooter and updateFooterState have a footer
        // reference to act on.
        addLoadMoreFooter()

        loadData()
    }

    override fun viewDestroyed() {
        super.viewDestroyed()

        isViewDidLoad = false

        removeNotify()

        // Listeners are removed before the view model is released, so a late notify does not reach
        // it.
        viewModel?.release()
    }

    private fun loadData() {
        val viewModel = viewModel ?: return
        refreshFooterRef?.view?.resetFooter()
        // If rows already exist, loading stays false and the list stays visible instead of the
        // loading view.
        loading = viewModel.bookList2.isEmpty()
        // Clearing the old error lets the loading or empty view replace the error view.
        pageExp = null

        val anchorInfo = anchorInfo
        if (anchorInfo == null) {
            // setBookAnchorInfo reads this flag and runs the load once anchorInfo arrives.
            isLoadDataWhenSetAnchorInfo = true
            LogUtils.debug(
                TAG,
                "[loadData]:个人信息anchorInfo为空，延后数据加载。"
            )
            return
        }

        // Server text overrides the default empty message; an empty string keeps the current text.
        if (anchorInfo.emptyWorkText.isNotEmpty()) {
            listEmptyText = anchorInfo.emptyWorkText
            LogUtils.debug(
                TAG,
                "[loadData]:服务器下发了空作品文案:${anchorInfo.emptyWorkText}"
            )
        } else {
            LogUtils.info(
                TAG,
                "[loadData]:服务器没有下发空作品文案，使用默认文案"
            )
        }
        // Cleared before the fetch so a later setBookAnchorInfo does not start a second load.
        isLoadDataWhenSetAnchorInfo = false
        GlobalScope.launch {
            try {
                viewModel.loadFirstPage()
                requestFinished()
            } catch (e: Exception) {
                requestFinished(e)
            }
        }
    }

    internal fun setSortType(sortType: ListSortType) {
        viewModel?.setSortType(sortType)
        // "!= false" is true when the list is empty or there is no view model, so a sort change
        // loads again only in that case; with rows present only the view model's sort type
        // changes.
        if (viewModel?.bookList2?.isEmpty() != false) {
            loadData()
        }
    }

    /**
     * The parameter shadows the field, hence the qualified this@ when storing it.
     */
    internal fun requestFinished(pageExp: Exception? = null) {
        loading = false
        updateFooterState()
        if (pageExp != null) {
            // An error with rows on screen is dropped, so a failed refresh keeps the old list
            // rather than switching to the error view.
            val isListEmpty = viewModel?.bookList2?.isEmpty() ?: true
            if (isListEmpty) {
                this@UserPageBookList.pageExp = pageExp
            }
        }
    }

    internal fun selectListTab(tabItem: UserBookPageListTabData) {
        // Tapping the tab that is already selected does nothing.
        if (viewModel?.selectListTab2 == tabItem) {
            return
        }
        viewModel?.selectTab(tabItem)

        viewModel?.apply {
            // Clearing first makes loadData set loading true, so the loading view shows while the
            // new tab fetches.
            bookList2.clear()
        }

        loadData()
        LogUtils.info(TAG, "选择${tabItem.tabType},开始加载${tabItem.tabType}列表...")
    }

    internal fun setBookAnchorInfo(anchorInfo: AnchorInfoModel?) {
        if (anchorInfo == null) {
            return
        }

        this.anchorInfo = anchorInfo
        LogUtils.info(
            TAG,
            "[setBookAnchorInfo]:设置个人信息anchorInfo"
        )
        viewModel?.let { model ->
            model.setupListTabs(anchorInfo)
            // Loads if a load was deferred, or if the view has loaded and the list is empty;
            // before viewDidLoad with no pending load it only sets tabs.
            if (isLoadDataWhenSetAnchorInfo || (isViewDidLoad && viewModel?.bookList2?.isEmpty() != false)) {
                LogUtils.debug(
                    TAG,
                    "[setBookAnchorInfo]:设置个人信息时，开始加载作品列表数据..."
                )
                loadData()
            }
        }
    }

    private fun updateFooterState() {
        val viewModel = viewModel
        // A non-null end refer id from the view model means another page exists, so the footer
        // offers load more; otherwise it shows no more.
        if (viewModel?.hasEndReferId() == true) {
            refreshFooterRef?.view?.showLoadMore()
        } else {
            refreshFooterRef?.view?.showNoMore()
        }
    }

    private fun addLoadMoreFooter() {
        val ctx = this
        nestedListRef.view
            ?.LRFooterRefresh {
                ref { refreshFooterRef = it }
                attr {
                    // Starting hasMore value; later changes go through updateFooterState.
                    hasMore = ctx.viewModel?.hasEndReferId() == true
                }
                event {
                    onLoadMore { this@UserPageBookList.loadMore() }
                }
            }
    }

    override fun body(): ViewBuilder {
        val ctx = this
        val superBody = super.body()
        return {
            superBody()
            attr {
                flex(1f)
            }
            // "true != isNotEmpty()" also counts a missing view model as empty. The empty view
            // needs not loading and no error, the loading view needs loading, and the error view
            // needs not loading with an error, so at most one shows at a time.
            vif({
                !ctx.loading
                        && (ctx.pageExp == null)
                        && true != ctx.viewModel?.bookList2?.isNotEmpty()
            }) {
                EmptyStateView {
                    attr {
                        text(ctx.listEmptyText)
                    }
                    event {
                        click { ctx.emptyViewClicked() }
                    }
                }
            }
            vif({
                ctx.loading
                        && true != ctx.viewModel?.bookList2?.isNotEmpty()
            }) {
                LoadingStateView {}
            }
            vif({
                !ctx.loading
                        && ctx.pageExp != null
                        && true != ctx.viewModel?.bookList2?.isNotEmpty()
            }) {
                ErrorStateView {
                    event {
                        click { ctx.errorViewClicked() }
                    }
                }
            }
        }
    }

    /**
     * The list puts one header (tabs plus the sort label) above the item rows.
     */
    override fun ListView<*, *>.bodyListContent() {
        val ctx = this@UserPageBookList
        View {
            attr {
                flexDirectionColumn()
            }

            UserPageBookTabView {
                attr(TabsAttrConfig(ctx))
                event {
                    onTabSelected { ctx.selectListTab(it) }
                }
            }

            View {
                Text {
                    attr {
                        text(ctx.resourceOrderViewSelectValue)
                    }
                }
            }
        }

        vforLazy({
            // Assumes created() has already built the view model when the list content is built.
            ctx.viewModel!!.bookList2
        }) { model, index, _ ->
            UserPageBookItemView {
                attr {
                    itemModel = model
                    itemIndex = index
                }
                event {
                    onCollectClick { ctx.didClickCollect(model) }
                    onPromoteClick { ctx.didClickPromote(model) }
                }
            }
        }
    }

    internal fun errorViewClicked() {
        // Retry runs a full first-page load, the same as tapping the empty view.
        loadData()
    }

    internal fun emptyViewClicked() {
        loadData()
    }

    /**
     * Load-more errors only show a toast; requestFinished gets no exception here, so the error
     * view never replaces rows.
     */
    internal fun loadMore() {
        GlobalScope.launch {
            try {
                viewModel?.loadNextPage()
                requestFinished()
            } catch (e: Exception) {
                requestFinished()
                e.message?.let {
                    lrBridgeModule().showToast(it)
                }
            }
        }
    }
}
