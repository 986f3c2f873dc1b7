/*
 * Shows, inside a user's home page, the works that match a search keyword, with empty, error and
 * loading states, a lazily built result list and a load-more footer. The layout status held by the
 * view model chooses what is shown: 1 is the empty message, 2 is the result header with the
 * visible list, 3 is the network error view with retry, and 4 is the loading view. The call order
 * matters because `viewModel` is lateinit: `created` builds it from `attr.userId` and registers
 * the collection-status observer before `body` or `loadData` read it. `viewDidLoad` then attaches
 * the footer to the list that `body` built. `loadData` and `loadMore` fetch a trace id, ask the
 * view model for results and sync the footer, and `viewDestroyed` removes the observer and
 * releases the view model.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.view

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.EntityTypeMapper
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.PageNavigator
import com.zaltatro.kuikly.pages.lanren.common.collect.ResourceCollectionHelper
import com.zaltatro.kuikly.pages.lanren.common.others.LRErrorview
import com.zaltatro.kuikly.pages.lanren.common.others.LRLoadingView
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.zaltatro.kuikly.pages.lanren.data.traceId.TraceIdManager
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.dtElement
import com.zaltatro.kuikly.pages.lanren.dtPage
import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.model.SearchResourceDetailView
import com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.viewModel.SearchUserWorkViewModel
import com.zaltatro.kuikly.pages.lanren.utils.ColorUtils
import com.zaltatro.kuikly.utils.JsonColorUtils
import com.tencent.kuikly.core.base.ComposeView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.directives.vbind
import com.tencent.kuikly.core.directives.vforLazy
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.ListView
import com.tencent.kuikly.core.views.RichText
import com.tencent.kuikly.core.views.Span
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import network.NetworkMonitor
import theme.ThemeColors

/**
 * 搜索结果页视图
 */
class SearchUserWorkList : ComposeView<SearchUserWorkListAttr, SearchUserWorkListEvent>() {
    private val TAG = "SearchUserWorkList"

    /**
     * Subtracted from the empty-state top margin. For example, a page height of 800 gives 800 *
     * 0.25 - 44 = 156.
     */
    val searchUserHomeBarHeight = 44f

    lateinit var viewModel: SearchUserWorkViewModel

    /**
     * Set true when `didClickPromote` starts and cleared on the login redirect, in the popup-open
     * callback or on failure. While it is true, the `promoteClick` handler returns early, so a
     * second tap cannot start another request.
     */
    var isClickPromoteLoading = false

    /**
     * Assigned by the ref in `addLoadMoreFooter` and null until that footer exists, so every use
     * goes through `?.` and does nothing while it is null.
     */
    internal var refreshFooterRef: ViewRef<LRFooterRefresh>? = null

    private val collectionHelper = ResourceCollectionHelper()

    private lateinit var userManager: UserManager

    /**
     * Assigned by the List's ref in `body` and read in `addLoadMoreFooter`. Reading it before
     * `body` has run would throw, because it is lateinit.
     */
    lateinit var nestedListRef: ViewRef<ListView<*, *>>

    /**
     * Handle returned by `addNotify`, used to unregister the observer in `viewDestroyed`. It stays
     * null if registration never happened.
     */
    private var searchCollectedCallbackRef: String? = null

    /**
     * Returns the current network availability. When offline it also shows a toast and switches
     * the layout to status 3, so callers only need to return early.
     */
    private fun checkNetWorkAvailable(): Boolean {
        val isAvailable = NetworkMonitor.isAvailable()
        if (!isAvailable) {
            PageContextHelper.bridgeModule(this).showToast("网络异常")
            viewModel.setLayoutStatus(3)
        }
        return isAvailable
    }

    /**
     * Books map to BOOK_DETAIL and every other entity type maps to PROGRAM_DETAIL, and that page
     * type is what the helper receives as `entityType`. The callback writes the resulting
     * collected state back onto the row's model.
     */
    internal fun didClickCollect(model: SearchResourceDetailView) {
        KLog.i("didClickCollect", model.isCollected.toString())
        val pt =
            if (model.entityType == BaseEntityType.BOOK) PT.BOOK_DETAIL else PT.PROGRAM_DETAIL
        collectionHelper.toggleCollect(
            id = model.id,
            entityType = pt,
            cover = model.cover,
            name = model.name,
            desc = model.desc
        ) { isCollected ->
            model.isCollected = isCollected
        }
    }

    /**
     * Logged-out users are sent to the login page. Otherwise it loads the promotion info for the
     * book, serializes it and opens the "pushUpBooksPopup" page with it.
     */
    internal fun didClickPromote(model: SearchResourceDetailView) {
        isClickPromoteLoading = true
        if (!userManager.isLogin) {
            // 跳登录页
            PageContextHelper.router(this).navigate(PT.OUTSIDE_JUMP_LOGIN)
            isClickPromoteLoading = false
            return
        }
        // Must be balanced by `hideLoading`, which both the success path and the catch block call.
        PageContextHelper.bridgeModule(this).showLoading()
        GlobalScope.launch {
            try {
                val res = viewModel.loadPromoteBookInfo(data = model)
                val map = res.toMap()
                // "headPicList" is dropped from the map before it is JSON-encoded and URL-encoded
                // into the "data" param, so the popup receives the result without it.
                map.remove("headPicList")
                val style = JsonColorUtils.toJson(map)
                val params = mapOf(
                    "data" to PageContextHelper.codecModule(this@SearchUserWorkList).urlEncode(style.toString()),
                    "lr_src_id" to 1
                )
                // The guard flag is cleared in the callback passed to `openPage` rather than after
                // this call, so taps stay ignored until that callback runs.
                PageNavigator.openPage(
                    pageContext = PageContextHelper.router(this@SearchUserWorkList),
                    pageName = "pushUpBooksPopup",
                    sliding = true,
                    params = params
                ) {
                    isClickPromoteLoading = false
                }
                PageContextHelper.bridgeModule(this@SearchUserWorkList).hideLoading()
            } catch (error: Exception) {
                // A toast appears only when the error has a message. Loading is hidden and the
                // guard is cleared in every failure case.
                error.message?.let {
                    PageContextHelper.bridgeModule(this@SearchUserWorkList).showToast(it)
                }
                PageContextHelper.bridgeModule(this@SearchUserWorkList).hideLoading()
                isClickPromoteLoading = false
            }
        }
    }

    /**
     * When offline, it ends the footer's loading state so it does not keep spinning. Otherwise it
     * loads the next page for the keyword currently in `attr`. On failure it shows a toast and
     * ends the load, and the layout status stays as it was.
     */
    internal fun loadMore() {
        if (!checkNetWorkAvailable()) {
            refreshFooterRef?.view?.finishLoadMore()
            return
        }
        GlobalScope.launch {
            try {
                val traceId = TraceIdManager(PageContextHelper.bridgeModule(this@SearchUserWorkList)).syncGetTraceId()
                viewModel.loadNextPage(attr.changeKWord, traceId)
                updateFooterState()
            } catch (error: Exception) {
                error.message?.let {
                    PageContextHelper.bridgeModule(this@SearchUserWorkList).showToast(it)
                }
                refreshFooterRef?.view?.finishLoadMore()
            }
        }
    }

    /**
     * When the view model reports the end through `isReferIdEnd`, the footer shows no-more-data.
     * Otherwise it only ends the current load, so scrolling can trigger another one.
     */
    private fun updateFooterState() {
        if (viewModel.isReferIdEnd()) {
            refreshFooterRef?.view?.finishNoMoreData()
        } else {
            refreshFooterRef?.view?.finishLoadMore()
        }
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {
                flex(1f)
                // Registers the page id used for reporting, and element reports from the list rows
                // hang under it.
                dtPage {
                    setPageId("g16")
                }
                zIndex(1)
            }
            View {
                attr {
                    flex(1f)
                }
                // The block is rebuilt whenever the bound layout status changes. A status outside
                // 1 to 4 renders nothing here.
                vbind({ ctx.viewModel.getLayoutStatus2() }) {
                    when (ctx.viewModel.getLayoutStatus2()) {
                        1 -> View {
                            attr {
                                flex(1f)
                                width(ctx.pagerData.pageViewWidth)
                                marginTop(ctx.pagerData.pageViewHeight * 0.25f - ctx.searchUserHomeBarHeight)
                                alignItemsCenter()
                            }
                            Text {
                                attr {
                                    text("暂未找到Ta的相关作品")
                                    fontWeight400()
                                    fontSize(18f)
                                    color(ColorUtils.parseColor("#66000000"))
                                }
                            }
                        }
                        3 -> LRErrorview {
                            attr {
                                setTitle("网络连接失败")
                                setSubTitle("无法连接到网络，请检查当前网络设置")
                            }
                            event {
                                onRetryClick {
                                    // Retry reruns `loadData` with the current keyword, which
                                    // checks the network again before loading.
                                    ctx.loadData(ctx.attr.changeKWord)
                                }
                            }
                        }
                        4 -> LRLoadingView {
                            attr {
                                // For example, a device height of 800 with a top inset of 40 gives
                                // (800 - 40) * 0.7 / 2 = 266.
                                setLoadingHeight((pagerData.deviceHeight - pagerData.safeAreaInsets.top) * 0.7f / 2)
                                zIndex(1)
                                backgroundColor(ThemeColors.pageBackground())
                            }
                        }
                        // Renders "找到 <keyword> 的相关作品", with the keyword in a heavier weight and
                        // the primary text color.
                        2 -> RichText {
                            attr {
                                margin(12f)
                            }
                            Span {
                                text("找到 ")
                                fontWeight400()
                                fontSize(14f)
                                color(ThemeColors.textSecondary())
                            }
                            Span {
                                text(ctx.attr.changeKWord)
                                fontWeight600()
                                fontSize(14f)
                                color(ThemeColors.textPrimary())
                            }
                            Span {
                                fontWeight400()
                                text(" 的相关作品")
                                fontSize(14f)
                                color(ThemeColors.textSecondary())
                            }
                        }
                    }
                }

                // 嵌套列表
                List {
                    ref {
                        ctx.nestedListRef = it
                    }

                    // The List is built outside the status switch, so it always exists for
                    // `nestedListRef` and the footer. It is only made visible when the status is
                    // 2.
                    attr {
                        flex(1f)
                        visibility(ctx.viewModel.getLayoutStatus2() == 2)
                    }

                    // The index is zero-based, so the reported `lr_pos` is index + 1; the first
                    // row reports "1".
                    vforLazy({ ctx.viewModel.getSearchBookList2() }) { book, index, _ ->
                        SearchItemView {
                            attr {
                                setModel(book)
                                setIndex(index)
                                dtElement {
                                    setElementId("audio_resource")
                                    setReportEnabled(true)
                                    setParams(
                                        mapOf(
                                            "lr_media_id" to book.id.toString(),
                                            "lr_media_type" to EntityTypeMapper.toMediaType(book.entityType).toString(),
                                            "lr_media_name" to book.name.toString(),
                                            "lr_trace_id" to TraceIdManager.get(),
                                            "lr_pos" to (index + 1).toString()
                                        )
                                    )
                                }
                            }
                            event {
                                click {
                                    // Programmes open the program detail page and every other type
                                    // opens the book detail page. This split differs from
                                    // `didClickCollect`, which tests for BOOK instead.
                                    if (book.entityType == BaseEntityType.PROGRAMME) {
                                        PageContextHelper.router(ctx).navigateWithId(
                                            PT.PROGRAM_DETAIL,
                                            book.id
                                        )
                                    } else {
                                        PageContextHelper.router(ctx).navigateWithId(
                                            PT.BOOK_DETAIL,
                                            book.id
                                        )
                                    }
                                }
                                collectClick { ctx.didClickCollect(book) }
                                promoteClick {
                                    if (ctx.isClickPromoteLoading) return@promoteClick
                                    ctx.didClickPromote(book)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun created() {
        super.created()
        // Both helpers are created here rather than at declaration because they need the bridge
        // module of this view.
        userManager = UserManager(PageContextHelper.bridgeModule(this))
        viewModel = SearchUserWorkViewModel(PageContextHelper.bridgeModule(this), attr.userId.toString())
        // Registered after `viewModel` is assigned, because the notify callback calls into it.
        addNotify()
    }

    /**
     * Called with the keyword to search. It sets the loading status, fetches a trace id, loads the
     * first page and then syncs the footer.
     */
    fun loadData(changeKWord: String) {
        if (!checkNetWorkAvailable()) return
        // Shows the loading view before the request starts. On failure a toast appears and the
        // error view with retry is shown.
        viewModel.setLayoutStatus(4)
        GlobalScope.launch {
            try {
                val traceId = TraceIdManager(PageContextHelper.bridgeModule(this@SearchUserWorkList)).syncGetTraceId()
                viewModel.load(changeKWord, traceId)
                // If the footer has not been attached yet, `refreshFooterRef` is null and this has
                // no effect.
                updateFooterState()
            } catch (error: Throwable) {
                error.message?.let {
                    PageContextHelper.bridgeModule(this@SearchUserWorkList).showToast(it)
                }
                viewModel.setLayoutStatus(3)
            }
        }
    }

    override fun viewDestroyed() {
        super.viewDestroyed()
        // Unregisters with the handle saved by `addNotify`, so no collection events reach this
        // view after it is destroyed.
        searchCollectedCallbackRef?.let {
            PageContextHelper.notifyModule(this).removeNotify("LR_EVENT_COLLECTION_STATUS", it)
        }
        viewModel.onDestroy()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // Runs after `body` has built the List, so `nestedListRef` is already set when the footer
        // is attached.
        addLoadMoreFooter()
    }

    override fun createAttr(): SearchUserWorkListAttr = SearchUserWorkListAttr()

    override fun createEvent(): SearchUserWorkListEvent = SearchUserWorkListEvent()

    /**
     * If the list view is null, no footer is added and `refreshFooterRef` stays null, so every
     * later footer call does nothing. The footer is hidden when the result list is empty.
     */
    private fun addLoadMoreFooter() {
        val ctx = this
        val list = nestedListRef.view
        if (list != null) {
            list.LRFooterRefresh {
                ref {
                    ctx.refreshFooterRef = it
                }
                attr {
                    setFooterHeight(60f)
                    visibility(ctx.viewModel.getSearchBookList2().isNotEmpty())
                }
                event {
                    onLoadMore {
                        ctx.loadMore()
                    }
                }
            }
        }
    }

    /**
     * Listens for collection-status broadcasts and forwards the entity id, entity type and
     * collected flag to the view model, so the rows reflect changes made elsewhere. A null payload
     * is ignored.
     */
    private fun addNotify() {
        searchCollectedCallbackRef = PageContextHelper.notifyModule(this).addNotify("LR_EVENT_COLLECTION_STATUS") { data ->
            if (data != null) {
                val entityId = data.optLong("entityId")
                val entityType = BaseEntityType.fromValue(data.optInt("entityType"))
                val isCollected = data.optBoolean("isCollected")
                viewModel.updateCollected(entityId, entityType, isCollected)
            }
        }
    }

    /**
     * Only resets the view model's data; the layout status is not set here.
     */
    fun clearData() {
        viewModel.reset()
    }
}
