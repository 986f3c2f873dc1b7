/*
 * Shows a two-tab bookshelf of collected items: tab 0 hosts a book list built by
 * CollectBookListBuilder, and tab 1 hosts a music list fed from LRBookshelfCollectViewModel.
 * created builds the view model, binds the page bars and loads data once. viewDidLoad then wires
 * the player bridge and the notify listeners. Later shows and refreshes reload the music only when
 * a notify event has set pendingLoadMusic. Selection text, edit and select-all enablement and
 * bottom-bar items are all chosen by currentPageIndex(), so these helpers are re-run after every
 * page switch. Uncollecting music goes through a confirmation dialog that is built on first
 * appearance and runs the stored uncollectAction on confirm.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.base.ImageAssetHelper
import com.zaltatro.kuikly.pages.lanren.base.PageContextHelper
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.common.notify.NotifyManager
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerBridge
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerStatus
import com.zaltatro.kuikly.pages.lanren.common.player.PlayerState
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base.LRBookshelfBasePageList
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base.LRBookshelfEditingBottomBarItem
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfMusicListView
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.MusicListBuilder
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LRAlertDialog
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.firstBtnText
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.onCloseClick
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.onFirstBtnText
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.onSecondBtnText
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.secondBtnText
import com.zaltatro.kuikly.pages.lanren.utils.CoroutineUtils
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.view.status.AlertDialogView
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.views.PageListView

class LRBookshelfCollectPage : LRBookshelfBasePageList<LRBookshelfCollectAttr, LRBookshelfCollectEvent>() {
    override fun createAttr(): LRBookshelfCollectAttr {
        return LRBookshelfCollectAttr()
    }

    override fun createEvent(): LRBookshelfCollectEvent {
        return LRBookshelfCollectEvent()
    }

    /**
     * Assigned in created(); the internal accessors and every list-building path read it, so
     * touching it before created() throws UninitializedPropertyAccessException.
     */
    internal lateinit var viewModel: LRBookshelfCollectViewModel
    private var bookPageRef: ViewRef<LRBookshelfCollectBookPage>? = null
    private var musicListRef: ViewRef<LRBookshelfMusicListView>? = null
    private var alertDialogRef: ViewRef<AlertDialogView>? = null
    /**
     * Guards onPageAppear so showUncollectConfirmDialog builds the dialog only once per page
     * instance.
     */
    private var uncollectDialogBuilt = false
    private val notifyManager = NotifyManager()
    // 取消收藏操作回调
    private var uncollectAction: (Int) -> Unit = {}

    /**
     * Observable so the dialog's showAlert binding re-reads it; setting it true opens the dialog
     * and every button sets it back to false.
     */
    private var showUncollectDialog by observable(false)
    private val playerBridge = LRPlayerBridge()
    /**
     * Set by notify events and consumed by reloadMusic, so repeated events between two shows cause
     * a single viewModel.reload().
     */
    private var pendingLoadMusic by observable(false)
    /**
     * Bottom-bar item for the music tab. A click stores an action that ignores its Int argument
     * and uncollects the selected songs, then opens the confirmation dialog. It starts disabled
     * until updateSelectedCount sees a count above zero.
     */
    private var uncollectItem by observable(
        LRBookshelfEditingBottomBarItem("取消收藏", ImageUri.pageAssets(ImageAssetHelper.resolveAsset("bookshelf_edit_uncollect.webp", isDarkMode)), false) {
            uncollectAction = { viewModel.uncollectSelected() }
            showUncollectDialog = true
        },
    )

    // The names the dialog, list and selection pieces read this page's state by.
    internal var isShowUncollectDialogOf: Boolean
        get() = showUncollectDialog
        set(value) { showUncollectDialog = value }
    internal var alertDialogRefOf: ViewRef<AlertDialogView>?
        get() = alertDialogRef
        set(value) { alertDialogRef = value }
    /**
     * Runs whichever action was last stored, passing the index through.
     */
    internal fun uncollectActionOf(index: Int) = uncollectAction(index)
    internal fun setMusicListRefOf(ref: ViewRef<LRBookshelfMusicListView>) { musicListRef = ref }
    internal fun getViewModelOf(): LRBookshelfCollectViewModel = viewModel
    internal fun updateEditStateOf() = updateEditState()
    internal fun updateSelectedCountOf(count: Int) = updateSelectedCount(count)
    internal fun invokeAfterReloadMusic() = afterReloadMusic()

    override fun body(): ViewBuilder {
        // Zeroed before super.body() so the base layout is built with no top offset.
        topOffset = 0f
        return super.body()
    }

    override fun created() {
        super.created()
        LogUtils.info("LRBookshelfCollectPage", "收藏页面初始化开始")
        viewModel = LRBookshelfCollectViewModel(PageContextHelper.getPageContext(this))
        viewModel.refreshPageBars(attr.getRefreshFlag())
        bindPageBarList(viewModel.getPageBarList())
        // Reload runs before afterReloadMusic so the edit button's enabled state reflects the
        // loaded music list.
        CoroutineUtils.launch(pager.lifecycleScope) {
            viewModel.reload()
            afterReloadMusic()
        }
    }

    override fun darkModeChanged() {
        super.darkModeChanged()
        // The icon is refreshed on every theme change so the bottom bar shows the current theme.
        uncollectItem.icon =
            ImageUri.pageAssets(ImageAssetHelper.resolveAsset("bookshelf_edit_uncollect.webp", isDarkMode))
    }

    override fun onPageShow() {
        // Only the music tab reloads on show, and the reload itself still depends on
        // pendingLoadMusic.
        if (currentPageIndex() == 1) {
            reloadMusic()
        }
    }

    override fun onPageRefresh() {
        reloadMusic()
        // The book tab is reloaded unconditionally, while the music reload stays gated by the
        // pending flag.
        bookPageRef?.view?.reloadData()
    }

    private fun onPlayerChanged(state: PlayerState?) {
        // In edit mode the playing flags are left as they are. Example: a MUSIC state with status
        // PLAYING and songMid X marks only songs whose songMid is X as playing. Any other type or
        // status clears every flag.
        if (!isEditMode() && state != null) {
            if (state.type == BaseEntityType.MUSIC && state.status == LRPlayerStatus.PLAYING) {
                // 更新播放状态
                viewModel.getMusicList().forEach { musicModel ->
                    musicModel.playing = musicModel.music.songMid == state.music?.songMid
                }
            } else {
                viewModel.getMusicList().forEach { musicModel ->
                    musicModel.playing = false
                }
            }
        }
    }

    override fun onPageSelected(index: Int) {
        super.onPageSelected(index)
        // The book page, edit button and select-all state are recomputed for the newly selected
        // tab. The callback reports the book selection count, or 0 when the book page is absent,
        // even on the music tab.
        bookPageRef?.view?.onParentPageSelected(currentPageIndex())
        updateEditState()
        updateSelectAllState()
        // 通知外部当前页及书籍选中数
        event.onPageSelectedCallback.invoke(currentPageIndex(), bookPageRef?.view?.getSelectedCount() ?: 0)
    }

    // 收藏变化、文件夹同步完成后标记音乐待刷新；用户变化时重新初始化音乐数据
    private fun setupNotifyEvents() {
        // Listeners are registered through notifyManager so viewDestroyed can remove them all with
        // one unlisten call.
        val module = acquireModule<NotifyModule>("KRNotifyModule")
        notifyManager.listen(module, "LR_EVENT_MUSIC_COLLECTION_TOGGLE") {
            pendingLoadMusic = true
        }
        notifyManager.listen(module, "LR_EVENT_FOLDER_SYNC_FINISHED") {
            pendingLoadMusic = true
        }
        notifyManager.listen(module, "LR_EVENT_USER_CHANGE") {
            LogUtils.info("LRBookshelfCollectPage", "收到用户变化事件，重新初始化音乐数据")
            // A user change reinitialises music data at once instead of waiting for the next show.
            CoroutineUtils.launch(pager.lifecycleScope) {
                viewModel.reinitMusicData()
            }
        }
    }

    override fun resetSelection() {
        // Clears the current tab's selection, blanks the selection text and disables the delete
        // item by passing count 0.
        super.resetSelection()
        selectAll(false)
        updateSelectedCount(0)
        updateSelectAllState()
    }

    override fun selectAll(value: Boolean) {
        super.selectAll(value)
        when (currentPageIndex()) {
            0 -> bookPageRef?.view?.setAllSelected(value)
            1 -> {
                // Every song's selected flag is set; for example, 12 songs selected gives a count
                // of 12 and the text "已选12首歌".
                viewModel.getMusicList().forEach { it.selected = value }
                updateSelectedCount(if (value) viewModel.getMusicList().size else 0)
            }
        }
    }

    override fun getBottomItems(): List<LRBookshelfEditingBottomBarItem> {
        return when (currentPageIndex()) {
            0 -> bookPageRef?.view?.getManageItemList() ?: emptyList()
            1 -> listOf(uncollectItem)
            else -> emptyList()
        }
    }

    private fun updateSelectedCount(count: Int) {
        // The text appears only in edit mode with count > 0; for example, count 3 on tab 1 gives
        // "已选3首歌". Tab 0 takes its suffix from the book page, or "" when the page is absent.
        if (isEditMode() && count > 0) {
            val unitSuffix = when (currentPageIndex()) {
                0 -> bookPageRef?.view?.getSelectedSuffix() ?: ""
                1 -> "首歌"
                else -> ""
            }
            event.onSelectionText("已选$count$unitSuffix")
        } else {
            event.onSelectionText("")
        }
        // 有选中项时才启用取消收藏按钮
        when (currentPageIndex()) {
            0 -> {
                // On the book tab only the first manage item's enabled flag follows the count.
                val bookBarItem = bookPageRef?.view?.getManageItemList()?.firstOrNull()
                bookBarItem?.enabled = count > 0
                syncPageType()
            }
            1 -> uncollectItem.enabled = count > 0
        }
    }

    override fun getSourceParams(): Map<String, Any> {
        return when (currentPageIndex()) {
            0 -> bookPageRef?.view?.getSourceParams() ?: emptyMap()
            1 -> mapOf<String, Any>(
                "lr_src_title" to "收藏",
                "lr_src_sub_title" to "音乐",
            )
            else -> emptyMap()
        }
    }

    private fun updateSelectAllState() {
        when (currentPageIndex()) {
            // Before the book page ref is set, select-all defaults to enabled.
            0 -> setSelectAllEnabled(bookPageRef?.view?.isAllSelectable() ?: true)
            1 -> setSelectAllEnabled(true)
        }
    }

    // 目前仅读取当前页索引，不做其他处理
    private fun syncPageType() {
        currentPageIndex()
    }

    private fun updateEditState() {
        when (currentPageIndex()) {
            1 -> setEditEnabled(viewModel.getMusicList().isNotEmpty())
            0 -> {
                // Defaults to enabled when the book page has not been referenced yet.
                setEditEnabled(bookPageRef?.view?.hasItems() ?: true)
            }
        }
    }

    /**
     * Shared tail of every music load path in created and reloadMusic: refresh the edit button,
     * then attach the current-player listener.
     */
    private fun afterReloadMusic() {
        updateEditState()
        playerBridge.addCurrentListener { state -> onPlayerChanged(state) }
    }

    private fun reloadMusic() {
        CoroutineUtils.launch(pager.lifecycleScope) {
            if (pendingLoadMusic) {
                // Cleared before the suspending reload, so an event that arrives during the reload
                // sets the flag again and is handled on the next call.
                pendingLoadMusic = false
                viewModel.reload()
            }
            afterReloadMusic()
        }
    }

    /**
     * Track, state and music changes all funnel into onPlayerChanged, so playing flags follow any
     * player update.
     */
    private fun setupPlayerBridge() {
        // 播放器各类变化都刷新音乐列表的播放状态
        playerBridge.addTrackListener { state -> onPlayerChanged(state) }
        playerBridge.addStateListener { onPlayerChanged(it) }
        playerBridge.addMusicListener { onPlayerChanged(it) }
    }

    /**
     * Builds one page per pageBarItems entry through vforIndex; the index picks the builder, and
     * indices other than 0 and 1 produce no content.
     */
    override fun PageListView<*, *>.bodyListContent() {
        val ctx = this@LRBookshelfCollectPage
        // 为每个 PageBar 项创建对应的内容
        vforIndex({ ctx.pageBarItems }, { _, index, _ ->
            when (index) {
                0 -> {
                    // 收藏 - 书籍
                    CollectBookListBuilder.build(this) {
                        ref { ctx.bookPageRef = it }
                        attr { isEditing = ctx.isEditMode() }
                        event {
                            onSelectedChanged { count, _ -> ctx.updateSelectedCount(count) }
                        }
                    }
                }

                1 -> {
                    // 收藏 - 音乐列表
                    MusicListBuilder.build(this) {
                        ref { ctx.musicListRef = it }
                        attr {
                            // A fresh list copy is diffed in, so the view compares snapshots
                            // instead of holding the view model's list.
                            musicList.diffUpdate(ctx.viewModel.getMusicList().toList())
                            hasMore = ctx.viewModel.hasMoreData
                            footerText = ctx.viewModel.musicListFooterText
                            // The full-page loading state shows only while the list is empty, so
                            // load-more on a non-empty list keeps the rows visible.
                            loading = ctx.viewModel.isLoading && ctx.viewModel.getMusicList().isEmpty()
                            srcTitle = "收藏"
                            srcSubTitle = "音乐"
                        }
                        event {
                            selectedChangedHandler = { ctx.updateSelectedCount(it) }
                            onLoadMore = { ctx.viewModel.loadMore() }
                        }
                    }
                }
            }
        })
    }

    /**
     * Removes the notify listeners and releases the player bridge.
     */
    override fun viewDestroyed() {
        super.viewDestroyed()
        val module = acquireModule<NotifyModule>("KRNotifyModule")
        notifyManager.unlisten(module)
        playerBridge.release()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        val notifyModule = acquireModule<NotifyModule>("KRNotifyModule")
        // The bridge is initialised before setupPlayerBridge adds listeners to it.
        playerBridge.init(PageContextHelper.getPageContext(this), notifyModule)
        setupPlayerBridge()

        // This first reload reaches viewModel.reload only if an event already set
        // pendingLoadMusic, because created() did the initial load.
        reloadMusic()

        setupNotifyEvents()

        setSelectionEnabled(attr.showBottomBar)
        updateSelectAllState()
    }

    override fun onPageAppear() {
        super.onPageAppear()
        if (!uncollectDialogBuilt) {
            uncollectDialogBuilt = true
            showUncollectConfirmDialog()
        }
        bookPageRef?.view?.onPageAppear()
    }

    override fun scrollTo(index: Int, position: Int) {
        // Deferred until the render view has loaded; position is used only for the book tab, where
        // it selects a sub-tab with animation.
        performTaskWhenRenderViewDidLoad {
            pageBarRef?.view?.selectIndex(index, false)
            pageListRef?.view?.scrollToPageIndex(index, animated = false)
            if (index == 0) {
                bookPageRef?.view?.scrollToTab(position, true)
            }
        }
    }

    private fun showUncollectConfirmDialog() {
        val ctx = this
        // showAlert is bound to showUncollectDialog. All three buttons close the dialog, and only
        // the first also runs uncollectAction with the current page index.
        LRAlertDialog {
            ref { ctx.alertDialogRef = it }
            attr {
                showAlert(ctx.showUncollectDialog)
                firstBtnText = "取消收藏"
                secondBtnText = "下次一定"
            }
            event {
                onFirstBtnText {
                    ctx.showUncollectDialog = false
                    ctx.uncollectAction(ctx.currentPageIndex())
                }
                onCloseClick {
                    ctx.showUncollectDialog = false
                }
                onSecondBtnText {
                    ctx.showUncollectDialog = false
                }
            }
        }
    }

}
