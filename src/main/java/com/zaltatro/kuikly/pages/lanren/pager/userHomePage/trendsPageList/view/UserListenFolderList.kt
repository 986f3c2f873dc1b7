/*
 * Shows one user's listen folders as a paged list, with full-screen loading, empty and error
 * placeholders while nothing is loaded yet. created() builds a ListenFolderListViewModel that owns
 * the folders and paging state, and viewDidLoad() starts the first fetch through loadData(). The
 * observable loading and pageExp flags, read together with whether folders is empty, decide which
 * single block the body renders. The footer's load-more event calls loadMore(), which uses the
 * same fetchFolders() call, and both paths finish through updateFooterState(), which keys the
 * footer off hasMore(). The body dereferences viewModel with !!, so created() must run before it
 * is built.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.view

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.pageContextOf
import com.zaltatro.kuikly.pages.lanren.base.routerOf
import com.zaltatro.kuikly.pages.lanren.common.others.LREmptyView
import com.zaltatro.kuikly.pages.lanren.common.others.LRErrorview
import com.zaltatro.kuikly.pages.lanren.common.others.LRLoadingView
import com.zaltatro.kuikly.pages.lanren.common.router.PT
import com.zaltatro.kuikly.pages.lanren.component.LRFooterRefresh
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.viewModel.ListenFolderListViewModel
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.base.BoxShadow
import com.tencent.kuikly.core.base.Color
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.directives.vif
import com.tencent.kuikly.core.reactive.ObservableThreadSafetyMode
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.Image
import com.tencent.kuikly.core.views.List
import com.tencent.kuikly.core.views.Text
import com.tencent.kuikly.core.views.View
import com.tencent.kuikly.core.views.ListView
import theme.ThemeColors
import theme.fromHexString
import network.NetworkMonitor

/**
 * 用户听单列表组件
 * 负责听单列表的渲染和交互
 */
internal class UserListenFolderList : LRBaseComposeView<UserListenFolderListAttr, UserListenFolderListEvent>() {
    private var nestedListRef: ViewRef<ListView<*, *>>? = null
    /**
     * Set only when the footer inside the list is built, so it stays null until at least one
     * folder exists, and every footer call before that is a no-op through ?.
     */
    internal var refreshFooterRef: ViewRef<LRFooterRefresh>? = null
    /**
     * Null until created() runs, which is why the load methods guard with let and do nothing
     * without it.
     */
    private var viewModel: ListenFolderListViewModel? = null
    /**
     * Observable, so the vif conditions in body that read it re-evaluate whenever it changes.
     */
    private var loading by observable(ObservableThreadSafetyMode.NONE, false)
    /**
     * Holds a load failure only while no folders are shown, and a non-null value is what switches
     * the body to the error view.
     */
    private var pageExp: Exception? by observable(ObservableThreadSafetyMode.NONE, null)

    // 检测网络可用性
    private fun checkNetWorkAvailable(): Boolean {
        // Shows a toast when offline but still returns the status, so the caller decides whether
        // to continue.
        val isConnected = NetworkMonitor.isConnected()
        if (!isConnected) {
            pageContextOf(this).showToast("网络异常")
        }
        return isConnected
    }

    private fun loadData() {
        LogUtils.log("userlistfolder", "加载听单数据")
        // A full-screen spinner only makes sense with nothing on screen, so a reload with folders
        // already present keeps the list visible instead.
        viewModel?.let { vm ->
            loading = vm.folders.isEmpty()
            // Clearing the previous error first hides the error view while the retry is in flight.
            pageExp = null
            LogUtils.log("userlistfolder", "加载听单数据2")
            // The fetch runs in a coroutine, and on success the footer is updated before loading
            // is cleared.
            GlobalScope.launch {
                try {
                    vm.fetchFolders()
                    updateFooterState()
                    loading = false
                } catch (e: Exception) {
                    // After a failure loading is reset in every case, but the error is kept only
                    // when the list is still empty, so loaded items stay visible and only a toast
                    // appears.
                    loading = false
                    if (vm.folders.isEmpty()) {
                        pageExp = e
                    }
                    // Exceptions without a message produce no toast.
                    e.message?.let { message ->
                        pageContextOf(this@UserListenFolderList).showToast(message)
                    }
                }
            }
        }
    }

    private fun loadMore() {
        LogUtils.log("userlistfolder", "加载更多听单数据1")
        // When offline, the footer is told to finish loading so it leaves its spinning state, and
        // no fetch is made.
        if (!checkNetWorkAvailable()) {
            refreshFooterRef?.view?.finishLoadMore()
            return
        }
        LogUtils.log("userlistfolder", "加载更多听单数据2")
        viewModel?.let { vm ->
            GlobalScope.launch {
                try {
                    // This path never touches loading or pageExp, so a failed page never replaces
                    // the list with the full-screen error.
                    vm.fetchFolders()
                    updateFooterState()
                } catch (e: Exception) {
                    // On failure the footer is reset so the user can pull to load again.
                    refreshFooterRef?.view?.finishLoadMore()
                    e.message?.let { message ->
                        pageContextOf(this@UserListenFolderList).showToast(message)
                    }
                }
            }
        }
    }

    private fun updateFooterState() {
        viewModel?.let { vm ->
            val footer = refreshFooterRef?.view
            // When hasMore() is true the footer returns to idle for another load, and otherwise it
            // switches to the no-more-data state.
            if (vm.hasMore()) {
                footer?.finishLoadMore()
            } else {
                footer?.showNoMoreData()
            }
        }
    }

    override fun created() {
        super.created()
        // Depends on attr.userId and attr.nickName already being set when the view is created.
        viewModel = ListenFolderListViewModel(pageContextOf(this), attr.userId)
        viewModel?.setNickName(attr.nickName)
        LogUtils.log("userlistfolder", "创建听单列表,userid=" + attr.userId)
    }

    override fun viewDidLoad() {
        LogUtils.log("userlistfolder", "加载听单列表")
        super.viewDidLoad()
        // The first load is started only after the base class finishes viewDidLoad.
        loadData()
    }

    override fun createAttr() = UserListenFolderListAttr()

    override fun createEvent() = UserListenFolderListEvent()

    /**
     * Tapping the empty placeholder simply retries the initial load.
     */
    private fun emptyViewClicked(){
        loadData()
    }

    /**
     * Retry from the error view goes through loadData, which clears pageExp and may show the
     * spinner again.
     */
    private fun errorViewClicked(){
        loadData()
    }

    override fun body(): ViewBuilder {
        return {
            attr {
                flex(1f)
                zIndex(1)
                backgroundColor(ThemeColors.background())
            }
            // The four vif blocks are exclusive by state. With loading true and no folders the
            // spinner shows. With loading false, no error and no folders the empty view shows.
            // With an error and no folders the error view shows. With any folders the list shows,
            // whatever the flags are.
            vif(condition = {!loading &&  pageExp == null && viewModel!!.folders.isEmpty()}){
                LREmptyView {
                    attr {
                        // 竖向居中：顶部偏移为可视高度的一半
                        setTopOffset((pagerData.deviceHeight - pagerData.safeAreaInsets.top) / 2)
                        setText("Ta还没有听单哦～")
                        zIndex(1)
                    }
                    event {
                        click {
                            emptyViewClicked()
                        }
                    }
                }
            }
            vif(condition = {loading && viewModel!!.folders.isEmpty()}){
                LRLoadingView {
                    attr {
                        // 竖向居中：顶部偏移为可视高度的一半
                        setTopOffset((pagerData.deviceHeight - pagerData.safeAreaInsets.top) / 2 )
                        zIndex(1)
                    }
                }
            }
            vif(condition = {!loading && pageExp != null && viewModel!!.folders.isEmpty() }) {
                LRErrorview {
                    attr {
                        // 竖向居中：顶部偏移为可视高度的一半
                        setTopOffset((pagerData.deviceHeight - pagerData.safeAreaInsets.top) / 2)
                        zIndex(1)
                        // Connectivity is checked at render time, so an offline device gets the
                        // fixed network text instead of the exception message.
                        if (NetworkMonitor.isConnected()) {
                            pageExp?.message?.let { message ->
                                setTitle(message)
                            }
                        } else {
                            setTitle("网络连接失败")
                            setSubTitle("无法连接到网络，请检查当前网络设置")
                        }
                    }

                    event {
                        onRetry {
                            errorViewClicked()
                        }
                    }
                }
            }

            vif(condition = {viewModel!!.folders.isNotEmpty()}) {
                List {
                    ref {
                        nestedListRef = it
                    }
                    attr {
                        flex(1f)
                        showScrollerIndicator(false)
                        margin(top = 0f, left = 12f, right = 12f)
                        paddingTop(15f)
                    }
                    // Items are rebuilt from viewModel.folders, and index and count are not used
                    // by the item builder.
                    vforIndex(
                        { viewModel!!.folders },
                        { item, index, count ->
                            View {
                                View {
                                    attr {
                                        flexDirectionRow()
                                    }
                                    event {
                                        click {
                                           // Tapping a row opens the folder detail page, keyed by
                                           // this item's folderId.
                                           routerOf(this@UserListenFolderList).open(PT.LISTEN_FOLDER_DETAIL, item.folderId)
                                        }
                                    }
                                    Image {
                                        attr {
                                            size(64f, 64f) // 64x64
                                            placeholderSrc(ImageUri.commonAssets("pic_default_cover_square.webp").toUrl("common"))
                                            src(item.headPic)
                                            borderRadius(2f)
                                            boxShadow(
                                                BoxShadow(
                                                    4f,
                                                    -2f,
                                                    2f,
                                                    Color.fromHexString("#21000000")
                                                )
                                            )
                                        }
                                    }

                                    View {
                                        attr {
                                            flexDirectionColumn()
                                            paddingLeft(14f)
                                        }
                                        Text {
                                            attr{
                                                marginTop(8.5f)
                                                height(22f)
                                                // folderType 为 1 时是默认收藏夹
                                                if(item.folderType == 1){
                                                    // 当前登录用户查看自己的默认收藏夹
                                                    val ta = viewModel!!.userId
                                                    // Reads the logged-in user's id, falling back to 0L
                                                    // when there is no user info. A viewer with no user
                                                    // info therefore matches only when the page's userId
                                                    // is also 0.
                                                    val  userId = UserManager(pageContextOf(this@UserListenFolderList)).syncGetUserInfo()?.userId ?: 0L
                                                    if(userId == ta){
                                                        text("我喜欢的书籍(默认收藏)")
                                                    }else{
                                                        // Uses the nickname passed in through setNickName in
                                                        // created().
                                                        val nickName = viewModel!!.nickName
                                                        text("${nickName}喜欢的书籍")
                                                    }
                                                }else {
                                                    text(item.name)
                                                }
                                                fontSize(16f)
                                                fontWeight400()
                                                color(ThemeColors.primaryText())
                                            }
                                        }

                                        Text {
                                            attr {
                                                top(8f)
                                                height(17f)
                                                // "16张专辑 · 18000人收藏"
                                                var countLine = ""
                                                // Builds the count line from whichever counts are
                                                // positive. entityCount 16 with collectionCount 0
                                                // gives "16张专辑", 0 with 18000 gives "18000人收藏", both
                                                // positive joins them with " · ", and both zero
                                                // leaves the line as an empty string.
                                                if (item.entityCount > 0) {
                                                    countLine = "${item.entityCount}张专辑"
                                                }
                                                if (item.collectionCount > 0) {
                                                    countLine = if (countLine.isEmpty()) {
                                                        "${item.collectionCount}人收藏"
                                                    } else {
                                                        "$countLine · ${item.collectionCount}人收藏"
                                                    }
                                                }
                                                color(ThemeColors.secondaryText())
                                                text(countLine)
                                                fontSize(12f)
                                                fontWeight400()
                                            }
                                        }
                                    }
                                }

                                View {
                                    attr {
                                        height(15f)
                                    }
                                }
                            }
                        }
                    )
                    LRFooterRefresh {
                        ref { refreshFooterRef = it }
                        attr {
                            footerHeight(50f)
                            // Keeps the footer hidden until there is at least one folder.
                            visibility(viewModel?.folders?.isNotEmpty() ?: false)
                        }
                        event {
                            // Scrolling to the footer triggers loadMore, which ends by calling
                            // finishLoadMore or showNoMoreData on this footer.
                            onLoadMore {
                                loadMore()
                            }
                        }

                    }
                }

            }

        }
    }
}
