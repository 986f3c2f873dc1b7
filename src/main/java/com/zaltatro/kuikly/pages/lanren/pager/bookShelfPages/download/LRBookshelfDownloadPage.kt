/*
 * Hosts the bookshelf's download section as a paged list. Page 0 shows downloaded books and music
 * in tabs, and page 1 shows tasks still downloading; both are backed by
 * LRBookshelfDownloadViewModel. created() builds the view model, wires the player bridge, starts
 * loading data and subscribes to NotifyModule events for download state, deletions, user and VIP
 * changes and download count. viewDestroyed() removes each of those subscriptions by the id kept
 * in its field. Download-state events feed the view model and may start a polling timer that
 * refreshes the top view while page 1 has tasks. Deletion goes through one confirmation dialog,
 * shown by the observable showDeleteDialog flag, whose confirm handler runs whatever deleteAction
 * holds at that moment.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.zaltatro.kuikly.pages.common.setPagerTimeout
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.ImageAssetHelper
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerBridge
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerStatus
import com.zaltatro.kuikly.pages.lanren.common.player.PlayerState
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base.LRBookshelfBasePageList
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base.LRBookshelfEditingBottomBarItem
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base.LRBookshelfManagerPageBar
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.NoDataDirective
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.showCommonDialog
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.timer.clearTimeout
import com.tencent.kuikly.core.views.PageListView

class LRBookshelfDownloadPage : LRBookshelfBasePageList<PageAttr, PageEvent>() {
    
    internal lateinit var viewModel: LRBookshelfDownloadViewModel
    /**
     * Id of the pending refresh timeout. Null means no timer is pending, which is what the
     * download-state listener checks before it calls startTimer.
     */
    private var timerId: String? = null

    /**
     * Set by bodyListContent when page 1 renders. The timer reads it to check touching, and the
     * download-state listener uses it to refresh the task list.
     */
    internal var downloadingViewRef: ViewRef<LRBookShelfDownloadingView>? = null
    private var downloadedViewRef: ViewRef<LRBookShelfDownloadedView>? = null

    /**
     * Ids returned by addNotify, kept so viewDestroyed can remove each subscription and then null
     * the field.
     */
    private var downloadStateNotifyId: String? = null
    private var resourceDeletedNotifyId: String? = null
    private var downloadCountNotifyId: String? = null
    /**
     * Filled by the dialog's ref callback. onAppear builds the dialog only while this is still
     * null, so repeated appearances don't create it again.
     */
    internal var alertDialogRef: ViewRef<AlertDialogView>? = null

    private var userChangeNotifyId: String? = null
    private var userVipNotifyId: String? = null
    internal val pageTag = "LRBookshelfDownloadPage"

    /**
     * Called with the index of the tapped dialog button. The delete bar item replaces it so that
     * index 1 deletes the selected downloads.
     */
    internal var deleteAction: (Int) -> Unit = {}

    /**
     * Bar item returned only for page 0 (see getBottomBarItems). Its enabled flag follows the
     * selection count and its icon follows dark mode. Tapping it first sets deleteAction and then
     * raises the dialog flag.
     */
    private val deleteItem by observable(
        LRBookshelfEditingBottomBarItem(
            "删除",
            ImageUri.pageAssets(ImageAssetHelper.assetName("bookshelf_edit_delete.webp", isDarkMode())),
            false
        ) {
            deleteAction = { index -> if (index == 1) deleteDownloadedResources() }
            showDeleteDialog = true
        }
    )
    /**
     * Reactive flag bound to the dialog's showAlert. The dialog's button handler clears it before
     * the chosen action runs.
     */
    private var showDeleteDialog by observable(false)

    private val playerBridge = LRPlayerBridge()
    /**
     * Taken from the missionId of a download-state event that carries one particular flag. The
     * timer refreshes the top view only once this is not blank.
     */
    internal var missionKey: String = ""

    /** The delete confirmation's state under the name the page's pieces read it by. */
    internal var isDeleteDialogShowing: Boolean
        get() = showDeleteDialog
        set(value) { showDeleteDialog = value }

    /**
     * Deferred until the render view has loaded, so calls made before layout still take effect.
     * subIndex only picks the downloaded view's tab. Example: scrollTo(0, 1) selects bar item 0,
     * scrolls to page 0 and switches the downloaded view to its second tab.
     */
    override fun scrollTo(index: Int, subIndex: Int) {
        performTaskWhenRenderViewDidLoad {
            (pageBarRef()?.view as? LRBookshelfManagerPageBar)?.selectIndex(index, false)
            (pageListRef()?.view as? PageListView<*, *>)?.scrollToPageIndex(index, false)

            if (index == 0) {
                (downloadedViewRef?.view as? LRBookShelfDownloadedView)?.scrollToTab(subIndex, false)
            }
        }
    }

    override fun created() {
        super.created()
        LogUtils.info(pageTag, "下载页面初始化开始")
        // The view model must exist before anything below, since setPageBarList and every notify
        // handler read it.
        viewModel = LRBookshelfDownloadViewModel(PageContextHelper.contextOf(this))

        playerBridge.init(PageContextHelper.contextOf(this), acquireModule<NotifyModule>(NotifyModule.MODULE_NAME))
        setupPlayerBridge()

        // initData runs in the page's lifecycle scope and recomputes the edit-button state when it
        // finishes.
        CoroutineUtils.launch(pager.lifecycleScope) {
            viewModel.initData(attr.initParams()) { updateSelectAllState() }
        }
        
        setPageBarList(viewModel.firstPageBarList2)
        downloadStateNotifyId = acquireModule<NotifyModule>(NotifyModule.MODULE_NAME).addNotify("LR_EVENT_DOWNLOAD_STATE_CHANGE") { data ->
            if (viewModel.isDataLoading2()) return@addNotify
            
            // Missing fields fall back to zero or an empty string. errorCode is null only when the
            // event has no data, and then the handler does nothing.
            val downloadTaskId = data?.optLong("parentId") ?: 0L
            val downloadState = data?.optInt("type") ?: 0
            val downloadFile = data?.optLong("fileSize") ?: 0L

            val errorCode = data?.optInt("flag")

            val missionId = data?.optString("missionId") ?: ""
            if (errorCode != null) {
                // One flag value only records the mission id instead of updating a task. Every
                // other value updates that task's state in the view model.
                if (errorCode == 10602) {
                    CoroutineUtils.launch(pager.lifecycleScope) { missionKey = missionId }
                } else {
                    viewModel.updateTaskState(downloadTaskId, downloadState, downloadFile, missionId, errorCode)
                }
                // Polling starts only on the downloading page and only when no timeout is already
                // pending.
                if (currentPageIndex() == 1 && timerId == null) {
                    startTimer()
                }

                (downloadingViewRef?.view as? LRBookShelfDownloadingView)?.refreshTaskList()
            }
        }

        // Downloaded files were removed elsewhere, so the downloaded list is reloaded.
        resourceDeletedNotifyId = acquireModule<NotifyModule>(NotifyModule.MODULE_NAME).addNotify("LR_EVENT_DOWNLOADED_RESOURCE_DELETED") {
            LogUtils.info(pageTag, "收到已下载资源删除事件，刷新已下载数据")
            loadDownloadedData()
        }

        // A user switch reloads the view model data, the downloaded list and the top view
        // together.
        userChangeNotifyId = acquireModule<NotifyModule>(NotifyModule.MODULE_NAME).addNotify("LR_EVENT_USER_CHANGE") { notifyData ->
            LogUtils.info(pageTag, "下载页收到用户变化事件，重新加载数据")
            CoroutineUtils.launch(pager.lifecycleScope) {
                viewModel.initData(attr.initParams()) { updateSelectAllState() }
            }
            loadDownloadedData()
            viewModel.initDownloadTopViewData()
        }

        userVipNotifyId = acquireModule<NotifyModule>(NotifyModule.MODULE_NAME).addNotify("LR_EVENT_USER_VIP_CHANGE") { notifyData ->
            LogUtils.info(pageTag, "下载页收到用户VIP状态变化事件，重新加载数据")
            viewModel.initDownloadTopViewData()
        }

        downloadCountNotifyId = acquireModule<NotifyModule>(NotifyModule.MODULE_NAME).addNotify("LR_EVENT_UPDATE_DOWNLOAD_COUNT") { notifyData ->
            LogUtils.info(pageTag, "下载页收到用户变化事件，重新加载数据")
            viewModel.setAvailableDownloadCount {}
        }
    }

    /**
     * The card height is set to zero before the base class builds the body.
     */
    override fun body(): ViewBuilder {
        setCardHeight(0f)
        return super.body()
    }

    /**
     * A pull refresh reloads data only on the downloaded page; other pages ignore it.
     */
    override fun onPullRefresh() {
        when (currentPageIndex()) {
            0 -> {
                loadDownloadedData()
            }
        }
    }
    
    /**
     * Deletes the items selected in the downloaded view's current tab, where tab 0 maps to "book"
     * and tab 1 to "music"; any other tab returns without doing anything. An empty selection shows
     * a toast instead. On success the downloaded list reloads, and both the failure callback and a
     * thrown exception show the failure toast.
     */
    private fun deleteDownloadedResources() {
        val downloadedView = (downloadedViewRef?.view as? LRBookShelfDownloadedView) ?: return
        val selectedItems = downloadedView.getSelectedItems()
        LogUtils.info(pageTag, "开始删除已下载资源，选中数量: ${selectedItems.size}")
        if (selectedItems.isEmpty()) {
            LogUtils.warn(pageTag, "删除失败：未选择任何资源")
            PageContextHelper.contextOf(this).showToast("请选择要删除的资源")
            return
        }

        val resourceType = when (downloadedView.currentTabIndex()) {
            0 -> "book"
            1 -> "music"
            else -> return
        }

        GlobalScope.launch {
            try {
                viewModel.deleteDownloadedResources(
                    resourceType,
                    { loadDownloadedData() },
                    { PageContextHelper.contextOf(this@LRBookshelfDownloadPage).showToast("删除失败") }
                )
            } catch (e: Exception) {
                KLog.e("LRBookshelfDownloadPage", "删除失败: ${e.message}")
                PageContextHelper.contextOf(this@LRBookshelfDownloadPage).showToast("删除失败")
            }
        }
    }

    override fun getBottomBarItems(): List<LRBookshelfEditingBottomBarItem> {
        return when (currentPageIndex()) {
            0 -> listOf(deleteItem)
            else -> emptyList()
        }
    }

    override fun onPageIndexChanged(index: Int) {
        // Falls back to tab 0 when the downloaded view isn't rendered. The handler receives the
        // current page index and that tab index.
        val downloadedIndex = (downloadedViewRef?.view as? LRBookShelfDownloadedView)?.currentTabIndex() ?: 0
        event.pageChangeHandler()(currentPageIndex(), downloadedIndex)
        updateSelectAllState()
    }

    override fun getReportParams(): Map<String, Any> {
        return when (currentPageIndex()) {
            0 -> (downloadedViewRef?.view as? LRBookShelfDownloadedView)?.getReportParams() ?: emptyMap()
            1 -> mapOf("lr_src_title" to "下载", "lr_src_sub_title" to "下载中")
            else -> emptyMap()
        }
    }

    /**
     * Hides the downloaded view, clears the selection text, disables delete through
     * updateSelectionCount(0), and then drops the selection itself.
     */
    override fun onReset() {
        super.onReset()
        onVisibilityChanged(false)
        updateSelectionCount(0)
        (downloadedViewRef?.view as? LRBookShelfDownloadedView)?.clearSelection()
    }

    /**
     * Marks a downloaded music item as playing only when the player is playing a music entity
     * whose songMid matches that item; any other state clears every mark. A null state or edit
     * mode leaves the marks unchanged.
     */
    fun updatePlayingState(playerState: PlayerState?) {
        if (isEditing()) return
        playerState?.let { state ->
            if (state.entityType() == BaseEntityType.MUSIC && state.status() == LRPlayerStatus.PLAYING) {
                viewModel.getDownloadedMusicList2().forEach {
                    it.setPlaying(it.music.songMid == state.music()?.songMid)
                }
            } else {
                viewModel.getDownloadedMusicList2().forEach { it.setPlaying(false) }
            }
        }
    }

    /**
     * Example: editing on page 0 with the music tab open and count 3 gives "已选3首歌". Outside edit
     * mode, or with a count of 0, the text is empty. The delete item is enabled only when count >
     * 0.
     */
    fun updateSelectionCount(count: Int) {
        if (!isEditing() || count <= 0) {
            event.selectedTextHandler()("")
        } else {
            val suffix = if (currentPageIndex() == 0) {
                when ((downloadedViewRef?.view as? LRBookShelfDownloadedView)?.currentTabIndex()) {
                    0 -> "本书" 
                    1 -> "首歌" 
                    else -> "" 
                }
            } else {
                ""
            }
            event.selectedTextHandler()("已选${count}${suffix}")
        }
        deleteItem.updateEnabled(count > 0)
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // Downloaded data is loaded from a pager timeout rather than directly in viewDidLoad.
        setPagerTimeout(350) {
            CoroutineUtils.launch(pager.lifecycleScope) { loadDownloadedData() }
        }
    }

    override fun viewDestroyed() {
        super.viewDestroyed()
        // The polling timer is stopped first so it cannot fire once the page is gone.
        stopRefreshTimer()
        downloadStateNotifyId?.let {
            acquireModule<NotifyModule>(NotifyModule.MODULE_NAME).removeNotify("LR_EVENT_DOWNLOAD_STATE_CHANGE", it)
            downloadStateNotifyId = null
        }
        
        userChangeNotifyId?.let {
            acquireModule<NotifyModule>(NotifyModule.MODULE_NAME).removeNotify("LR_EVENT_USER_CHANGE", it)
            userChangeNotifyId = null
        }

        userVipNotifyId?.let {
            acquireModule<NotifyModule>(NotifyModule.MODULE_NAME).removeNotify("LR_EVENT_USER_VIP_CHANGE", it)
            userVipNotifyId = null
        }
        resourceDeletedNotifyId?.let {
            acquireModule<NotifyModule>(NotifyModule.MODULE_NAME).removeNotify("LR_EVENT_DOWNLOADED_RESOURCE_DELETED", it)
            resourceDeletedNotifyId = null
        }

        downloadCountNotifyId?.let {
            acquireModule<NotifyModule>(NotifyModule.MODULE_NAME).removeNotify("LR_EVENT_UPDATE_DOWNLOAD_COUNT", it)
            downloadCountNotifyId = null
        }
    }

    override fun onAppear() {
        super.onAppear()
        if (alertDialogRef == null) {
            deleteConfirmDialog()
        }
    }

    /**
     * Reloads the delete icon asset for the current light or dark mode.
     */
    override fun darkModeChanged() {
        super.darkModeChanged()
        deleteItem.updateIcon(
            ImageUri.pageAssets(ImageAssetHelper.assetName("bookshelf_edit_delete.webp", isDarkMode()))
        )
    }

    override fun onPageDisappear() {
    }

    override fun createAttr(): PageAttr {
        return PageAttr()
    }

    override fun createEvent(): PageEvent {
        return PageEvent()
    }

    /**
     * Visibility is passed on to the downloaded view only when page 0 is current.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        super.onVisibilityChanged(isVisible)
        if (currentPageIndex() == 0) {
            (downloadedViewRef?.view as? LRBookShelfDownloadedView)?.onVisibilityChanged(isVisible)
        }
    }

    /**
     * The dialog is built once, and showDeleteDialog drives showing and hiding it. The button
     * handler hides it before running deleteAction with the tapped index.
     */
    private fun deleteConfirmDialog() {
        val ctx = this
        showCommonDialog {
            ref { ctx.alertDialogRef = it }
            // The dialog's title, message and its cancel/confirm buttons; dismissing clears the flag.
            attr(ConfirmDialogAttrConfigurer(ctx))
            event(ConfirmDialogEventConfigurer(ctx))
            attr { showAlert(ctx.showDeleteDialog) }
            event {
                clickActionButton { index ->
                    ctx.showDeleteDialog = false
                    ctx.deleteAction(index)
                }
            }
        }
    }

    /**
     * Renders one page for each entry of firstPageBarList2. Index 0 is the downloaded view, index
     * 1 is the downloading view, and any later index gets the no-data placeholder. The refs
     * captured here are the views the rest of the page casts and calls.
     */
    override fun PageListView<*, *>.bodyListContent() {
        val ctx = this@LRBookshelfDownloadPage
        vforIndex({ ctx.viewModel.firstPageBarList2 }) { _, index, _ ->
            when (index) {
                0 -> LoopViewHelper.loopView(this) { ref { ctx.downloadedViewRef = it } }
                1 -> LoopItemHelper.loopItem(this) { ref { ctx.downloadingViewRef = it } }
                else -> NoDataDirective.render(this) {}
            }
        }
    }

    /**
     * Any pending timeout is cleared first, so only one is ever scheduled. When it fires on page 1
     * with a non-empty task list, it refreshes the top view if the list isn't being touched and a
     * missionKey is recorded. It then schedules itself again unless the list is being touched. In
     * every other case it stops the timer.
     */
    fun startTimer() {
        timerId?.let { clearTimeout(it) }
        timerId = setPagerTimeout(1000) {
            if (currentPageIndex() == 1 && viewModel.getDownloadingTaskList2()?.taskList()?.isNotEmpty() == true) {
                val isTouching = (downloadingViewRef?.view as? LRBookShelfDownloadingView)?.isTouching() ?: false
                if (!isTouching && missionKey.isNotBlank()) {
                    CoroutineUtils.launch(pager.lifecycleScope) {
                        viewModel.initDownloadTopViewData()
                    }
                }
                if (!isTouching) {
                    startTimer()
                }
            } else {
                stopRefreshTimer()
            }
        }
    }

    fun stopRefreshTimer() {
        timerId?.let { clearTimeout(it) }
        timerId = null
    }

    /**
     * All three player callbacks route to updatePlayingState and are skipped while editing.
     */
    fun setupPlayerBridge() {
        playerBridge.onStatusChange { playerState ->
            if (!isEditing()) updatePlayingState(playerState)
        }
        
        playerBridge.onItemChange { playerState ->
            if (!isEditing()) updatePlayingState(playerState)
        }
        
        playerBridge.onInfoChange { playerState ->
            if (!isEditing()) updatePlayingState(playerState)
        }
    }

    internal fun refreshPlayerInfo() = updatePlayerInfo()

    /**
     * Asks the player for its current state and applies it to the downloaded music marks.
     */
    fun updatePlayerInfo() {
        playerBridge.requestPlayerInfo { playerState ->
            updatePlayingState(playerState)
        }
    }

    /**
     * After the view model reloads, the playing marks and the edit-button state are recomputed
     * from the new data.
     */
    fun loadDownloadedData() {
        viewModel.loadDownloadedData {
            updatePlayerInfo()
            updateSelectAllState()
        }
    }

    /**
     * Editing is allowed on page 0 only when the downloaded view has data, and never on page 1. If
     * the downloaded view isn't rendered yet, the state is left as it was.
     */
    fun updateSelectAllState() {
        when (currentPageIndex()) {
            0 -> {
                val downloadedView = (downloadedViewRef?.view as? LRBookShelfDownloadedView)
                if (downloadedView != null) {
                    setEditEnabled(!downloadedView.isDataEmpty())
                }
            }
            1 -> {
                setEditEnabled(false)
            }
        }
    }
}
