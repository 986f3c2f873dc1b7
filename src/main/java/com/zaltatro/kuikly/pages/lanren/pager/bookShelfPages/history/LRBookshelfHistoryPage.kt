/*
 * Shows a bookshelf history page whose tabs hold audiobook, music or reading lists from
 * LRBookshelfHistoryViewModel and keeps those lists fresh. viewDidLoad loads all three lists,
 * listens for the audiobook-history-updated notification and binds a player bridge; outside edit
 * mode, playback callbacks reload the audiobook and music lists. In edit mode, selectAll and
 * updateSelectionState set per-item flags, emit the selected-count text and select-all events, and
 * enable the bottom-bar items. Deletion runs through the observable showDeleteDialog flag and the
 * deleteAction callback, which the delete bar item sets up. Each reload has its own reloading
 * flag, so a call made while its load is still running is dropped.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.assetUri
import com.zaltatro.kuikly.pages.lanren.base.pageContext
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerBridge
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerItem
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base.LRBookshelfBasePageList
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base.LRBookshelfEditingBottomBarItem
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfMusicList
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfMusicListView
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfReadList
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfReadListView
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfResourceList
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfResourceListView
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LRAlertDialog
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
import com.tencent.kuikly.core.views.PageListView

class LRBookshelfHistoryPage : LRBookshelfBasePageList<
    LRBookshelfHistoryAttr,
    LRBookshelfHistoryEvent
    >() {

    // Assigned in created(). The bar-item callbacks and every reload read it, so none of them may
    // run before created().
    internal lateinit var viewModel: LRBookshelfHistoryViewModel

    // Filled by the dialog's ref block. While it is null, onPageAppear builds the delete dialog
    // again.
    internal var deleteDialogRef: ViewRef<AlertDialogView>? = null


    // Set true by the delete bar item. Exposed through showDeleteDialogState.
    private var showDeleteDialog by observable(false) // 是否显示书架删除确认弹窗

    // Key returned by addNotify. It is null until viewDidLoad, and removeNotify needs it to
    // unregister the same listener.
    private var notifyKey: String? = null

    // The list refs are assigned from buildListContent when each tab's list is built.
    internal var resourceListRef: ViewRef<LRBookshelfResourceListView>? = null
    internal var musicListRef: ViewRef<LRBookshelfMusicListView>? = null
    internal var readListRef: ViewRef<LRBookshelfReadListView>? = null

    // Updated from handlePlayerInfo and from the bridge's current-player callback set in
    // viewDidLoad.
    private var curItem : LRPlayerItem? by observable(null)
    // Entity type of the last handled player. It starts null, so the first player whose type
    // differs reloads both the audiobook and music lists.
    private var lastEntityType: BaseEntityType? = null

    // Bound in viewDidLoad and released in viewDestroyed.
    private val playerBridge = LRPlayerBridge()


    // Set only after a successful audiobook load, unlike musicLoaded and readLoaded.
    private var reloadingAudioBook by observable(false) // 是否正在重新加载书架有声书
    private var audioBookLoaded by observable(false) // 是否已加载书架有声书

    private var reloadingMusic by observable(false) // 是否正在重新加载音乐
    // Set to true when a music reload starts, not when it finishes. With an empty list, the music
    // tab's showEmptyState can turn true before the first load returns.
    var musicLoaded by observable(false) // 是否已加载音乐

    private var reloadingRead by observable(false) // 是否正在重新加载阅读
    var readLoaded by observable(false) // 是否已加载阅读

    // 底部栏状态变量
    var receiveUpdateItem by observable(
        LRBookshelfEditingBottomBarItem(
            "开启更新提醒",
            ImageUri.pageAssets(assetUri("bookshelf_edit_close_update.webp", isDarkMode())),
            false,
            { isChecked ->
                setReceiveUpdate(viewModel, isChecked)
                // Calls selectAll(false), which deselects every item and runs
                // updateSelectionState(0), so the bar items turn disabled after the toggle.
                clearSelection()
                if (isChecked) {
                    pageContext().showToast("已开启更新提醒")
                } else {
                    pageContext().showToast("已关闭更新提醒")
                }
            }
        )
    )

    var deleteItem by observable(
        LRBookshelfEditingBottomBarItem(
            "删除",
            ImageUri.pageAssets(assetUri("bookshelf_edit_delete.webp", isDarkMode())),
            false,
            {
                // Assigned before the dialog opens. The Int argument is ignored; after a delete,
                // the selection is cleared and only the visible tab is reloaded.
                deleteAction = { _ ->
                    clearSelection()
                    reloadCurrentTab()
                }
                showDeleteDialog = true // 显示书架删除确认弹窗
            }
        )
    )

    /**
     * 删除回调
     */
    internal var deleteAction: (Int) -> Unit = {}

    override fun darkModeChanged() {
        super.darkModeChanged()
        // Icons are re-resolved for the new theme, in and out of edit mode.
        receiveUpdateItem.icon = ImageUri.pageAssets(
            assetUri(
                if (receiveUpdateItem.checked) "bookshelf_edit_receive_update.webp" else "bookshelf_edit_close_update.webp",
                isDarkMode()
            )
        )
        deleteItem.icon = ImageUri.pageAssets(
            assetUri("bookshelf_edit_delete.webp", isDarkMode())
        )
    }


    // With 3 audiobooks, all selected, in edit mode, this emits "已选3本书" and selectAllChanged(3,
    // true). Outside edit mode, or with a count of 0, it emits empty text and (0, false). Bar
    // items are enabled from selectedCount alone. After that, updateReceiveUpdateItem may disable
    // the receive-update item again.
    internal fun updateSelectionState(selectedCount: Int) {
        if (isEditMode() && selectedCount > 0) {
            val bookShelfTypeName = when (currentTab()) {
                Tab.AUDIOBOOK -> "本书"
                Tab.MUSIC -> "首歌"
                Tab.READ -> "本书"
            }
            val isAllSelected = when (currentTab()) {
                // An empty list would count as all selected (0 == 0), but the selectedCount > 0
                // guard keeps that case out of this branch.
                Tab.AUDIOBOOK -> viewModel.resources.count { it.res_selected } == viewModel.resources.size
                Tab.MUSIC -> viewModel.musicList.count { it.selected } == viewModel.musicList.size
                Tab.READ -> viewModel.readList.count { it.read_selected } == viewModel.readList.size
            }
            event.selectedCountText("已选" + selectedCount + bookShelfTypeName)
            event.selectAllChanged(selectedCount, isAllSelected) // 全选状态变更
        } else {
            event.selectedCountText("")
            event.selectAllChanged(0, false) // 全选状态变更
        }
        bottomBarItems().forEach { item ->
            item.enabled = selectedCount > 0
        }
        updateReceiveUpdateItem()
    }

    // Maps a page index to its tab the same way currentTab does, but for the index being built.
    // Outside new-tab mode, index 1 is READ and every other index is AUDIOBOOK, so no index maps
    // to MUSIC.
    private fun tabForIndex(index: Int): Tab {
        if (attr.isNewTabMode()) {
            return Tab.fromIndex(index)
        }
        return if (index == 1) Tab.READ else Tab.AUDIOBOOK
    }


    // Acts only on the audiobook tab. With nothing selected, it keeps the enabled state the caller
    // just set.
    private fun updateReceiveUpdateItem() {
        if (currentTab() == Tab.AUDIOBOOK) {
            val selectedResList = viewModel.resources.filter { resource -> resource.res_selected }
            if(selectedResList.isEmpty()) return
            // Example: with 2 selected books, both res_end, the item is disabled. If only one is
            // res_end, it falls through and the item is enabled.
            if (selectedResList.filter { it.res_end }.size == selectedResList.size) {
                receiveUpdateItem.enabled = false
                return
            }

            receiveUpdateItem.enabled = true
            // If every selected book already receives updates, the item offers switching them off
            // (checked false). Otherwise it offers switching them on (checked true).
            if (selectedResList.filter { it.res_receiveUpdate }.size == selectedResList.size) {
                // 如果选中的资源中全部资源都在接收更新，那么切换为 “关闭更新提醒” 状态
                receiveUpdateItem.title = "关闭更新提醒"
                receiveUpdateItem.checked = false
                receiveUpdateItem.icon =
                    ImageUri.pageAssets("bookshelf_edit_close_update.webp")
            } else {
                // 默认显示 “开启更新提醒” 状态
                receiveUpdateItem.title = "开启更新提醒"
                receiveUpdateItem.checked = true
                receiveUpdateItem.icon =
                    ImageUri.pageAssets("bookshelf_edit_receive_update.webp")
            }

        }
    }

    // Editing is allowed only when the current tab's list has items. This runs after each
    // successful load and on every page change.
    internal fun updateEditEnabled() {
        when (currentTab()) {
            Tab.AUDIOBOOK -> setEditEnabled(viewModel.resources.isNotEmpty())
            Tab.MUSIC -> setEditEnabled(viewModel.musicList.isNotEmpty())
            Tab.READ -> setEditEnabled(viewModel.readList.isNotEmpty())
        }
    }

    // Sets every item's flag on the current tab, then reports either the full list size or 0.
    // Example: 5 music items with isAllSelected true gives updateSelectionState(5).
    override fun selectAll(isAllSelected: Boolean) {
        super.selectAll(isAllSelected)
        var selectedCount: Int
        when (currentTab()) {
            Tab.AUDIOBOOK -> {
                viewModel.resources.forEach { it.res_selected = isAllSelected }
                selectedCount = if (isAllSelected) viewModel.resources.size else 0
                updateSelectionState(selectedCount)
            }

            Tab.MUSIC -> {
                viewModel.musicList.forEach { it.selected = isAllSelected }
                selectedCount = if (isAllSelected) viewModel.musicList.size else 0
                updateSelectionState(selectedCount)

            }

            Tab.READ -> {
                viewModel.readList.forEach { it.read_selected = isAllSelected }
                selectedCount = if (isAllSelected) viewModel.readList.size else 0
                updateSelectionState(selectedCount)

            }

        }
    }

    // Does nothing to the module if addNotify never stored a key.
    private fun removeNotify() {
        val curNotifyKey = notifyKey
        val notifyModule = acquireModule<NotifyModule>("KRNotifyModule")
        if (curNotifyKey != null) {
            notifyModule.removeNotify("LR_EVENT_AUDIOBOOK_HISTORY_UPDATED", curNotifyKey)
        }
    }

    private fun addNotify() {
        val notifyModule = acquireModule<NotifyModule>("KRNotifyModule")
        // Any history-updated notification clears the selection and reloads audiobooks without
        // sync.
        notifyKey = notifyModule.addNotify("LR_EVENT_AUDIOBOOK_HISTORY_UPDATED") { _ ->
            clearSelection()
            reloadAudioBookHistory(false)
        }
    }

    override fun bottomBarItems(): List<LRBookshelfEditingBottomBarItem> {
        return when (currentTab()) {
            // Only the audiobook tab has the update-reminder toggle; the music and reading tabs
            // offer delete alone.
            Tab.AUDIOBOOK -> listOf(receiveUpdateItem, deleteItem)
            Tab.MUSIC, Tab.READ -> listOf(deleteItem)
            else -> emptyList()
        }
    }

    override fun created() {
        super.created()
        viewModel = LRBookshelfHistoryViewModel(pageContext())
        // newTabMode must be copied before bindPageItems so the view model builds page items for
        // the right tab layout.
        viewModel.newTabMode = attr.isNewTabMode()
        bindPageItems(viewModel.pageItems)
    }

    override fun getSourceParams(): Map<String, Any> {
        return when (currentTab()) {
            Tab.AUDIOBOOK -> mapOf("lr_src_title" to "历史", "lr_src_sub_title" to "听书")
            Tab.MUSIC -> mapOf("lr_src_title" to "历史", "lr_src_sub_title" to "音乐")
            Tab.READ -> mapOf("lr_src_title" to "历史", "lr_src_sub_title" to "阅读")
        }
    }

    // Example: outside new-tab mode, index 0 or 2 gives AUDIOBOOK and index 1 gives READ. In
    // new-tab mode, the index goes to Tab.fromIndex.
    private fun currentTab(): Tab {
        if (attr.isNewTabMode()) {
            return Tab.fromIndex(currentIndex())
        }
        return if (currentIndex() == 1) Tab.READ else Tab.AUDIOBOOK
    }

    // Audiobooks reload with sync and reading without. Music has no sync option.
    override fun reloadCurrentTab() {
        when (currentTab()) {
            Tab.AUDIOBOOK -> reloadAudioBookHistory(true)
            Tab.MUSIC -> reloadMusicHistory()
            Tab.READ -> reloadReadBookHistory(false)
        }
    }

    override fun reloadPageData() {
        KLog.i(TAG, "reloadPageData")
        // Only audiobooks sync. viewDidLoad also syncs reading.
        reloadAllData(true, false)
    }


    override fun onPageChanged(index: Int) {
        super.onPageChanged(index)
        // Edit availability is re-checked for the new tab, and the page-changed event always
        // reports 0 as its second value.
        updateEditEnabled()
        event.pageChanged(index, 0)
    }

    override fun clearSelection() {
        super.clearSelection()
        selectAll(false)
    }

    override fun viewDestroyed() {
        super.viewDestroyed()
        removeNotify()
        playerBridge.release()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // Data loading starts before the notification listener and the player bridge are set up.
        // The bridge is bound before any of its callbacks are registered.
        reloadAllData(true, true)
        addNotify()
        playerBridge.bind(pageContext(), acquireModule<NotifyModule>("KRNotifyModule"))
        setupPlayerBridge()
        playerBridge.onCurrentPlayerChanged {
            curItem = it
        }
    }

    override fun onPageAppear() {
        super.onPageAppear()
        // The dialog is built on the first appearance and again only while no ref has been
        // delivered.
        if (deleteDialogRef == null) {
            showDeleteConfirmDialog()
        }
    }

    // All three bridge callbacks are ignored in edit mode, so lists are not reloaded under a
    // user's selection.
    private fun setupPlayerBridge() {
        playerBridge.onPlayerInfoChanged {
            if (isEditMode()) return@onPlayerInfoChanged
            handlePlayerInfo(it)
        }
        playerBridge.onPlayerInfoUpdated {
            if (isEditMode()) return@onPlayerInfoUpdated
            handlePlayerInfo(it)
        }
        playerBridge.onAudioPlayerChanged {
            if (isEditMode()) return@onAudioPlayerChanged
            handleAudioPlayerChanged(it)
        }
    }



    private fun reloadAllData(audioBookSync: Boolean, readSync: Boolean) {
        reloadAudioBookHistory(audioBookSync)
        reloadMusicHistory()
        reloadReadBookHistory(readSync)
    }

    private fun handlePlayerInfo(player: LRPlayerItem?) {
        // curItem is updated before the edit-mode and null checks.
        curItem = player
        if (isEditMode() || player == null) {
            return
        }

        // Example: going from an audiobook to MUSIC reloads both lists, then a second MUSIC update
        // reloads music only, and a repeated non-music type reloads audiobooks only. Audiobooks
        // reload with the default sync of true.
        if (player.entityType != lastEntityType) {
            reloadAudioBookHistory()
            reloadMusicHistory()
        } else if (player.entityType == BaseEntityType.MUSIC) {
            reloadMusicHistory()
        } else {
            reloadAudioBookHistory()
        }
        lastEntityType = player.entityType
    }

    private fun handleAudioPlayerChanged(player: LRPlayerItem?) {
        if (isEditMode()) {
            return
        }
        // Only a switch to a music player refreshes the music play info. No completion callback is
        // passed.
        if (player?.entityType == BaseEntityType.MUSIC) {
            updateMusicPlayInfo(null)
        }
    }

    fun reloadAudioBookHistory(
        isSync: Boolean = true, callback: (() -> Unit)? = null
    ) {
        // A dropped call never invokes its callback, so callers cannot count on it running.
        if (reloadingAudioBook) {
            return
        }

        reloadingAudioBook = true
        KLog.i("LRBookshelfHistory", "reloadAudioBookHistory sync:$isSync")
        // On an exception, the flag is reset and the callback still runs, but audioBookLoaded and
        // edit availability stay unchanged.
        GlobalScope.launch {
            try {
                viewModel.loadAudioBooks(isSync)
                audioBookLoaded = true
                reloadingAudioBook = false
                updateEditEnabled()
                callback?.let { it() }
            } catch (_: Exception) {
                reloadingAudioBook = false
                callback?.let { it() }
            }
        }
    }


    fun reloadMusicHistory(callback: (() -> Unit)? = null) {
        if (reloadingMusic) {
            return
        }

        reloadingMusic = true
        musicLoaded = true
        GlobalScope.launch {
            try {
                viewModel.loadMusic()
                // reloadingMusic is cleared only when the bridge calls back with the current
                // player. Until then, every later music reload is dropped.
                updateMusicPlayInfo {
                    reloadingMusic = false
                    updateEditEnabled()
                    callback?.let { it() }
                }
            } catch (_: Exception) {
                // The callback runs on failure too. On success it runs only inside
                // updateMusicPlayInfo's callback.
                reloadingMusic = false
                callback?.let { it() }
            }
        }
    }

    fun reloadReadBookHistory(isSync: Boolean = false, callback: (() -> Unit)? = null) {
        if (reloadingRead) {
            return
        }

        reloadingRead = true
        readLoaded = true
        GlobalScope.launch {
            try {
                // On failure, readLoaded stays true because it was set before the load.
                viewModel.loadReadBooks(isSync)
                reloadingRead = false
                updateEditEnabled()
                callback?.let { it() }
            } catch (_: Exception) {
                reloadingRead = false
                callback?.let { it() }
            }
        }
    }

    // Asks the bridge for the current player, passes it to the view model's play info, then runs
    // the callback.
    private fun updateMusicPlayInfo(callback: (() -> Unit)?) {
        playerBridge.onCurrentPlayerChanged {
            viewModel.updatePlayInfo(it)
            callback?.let { it() }
        }
    }

    override fun body(): ViewBuilder {
        return super.body()
    }

    override fun scrollTo(index: Int, position: Int) {
        // The work waits until the render view has loaded. The position argument is not used, and
        // both bar and list move without animation.
        performTaskWhenRenderViewDidLoad {
            pageBarRef?.view?.setCurrentIndex(index, false)
            pageListRef?.view?.scrollToPageIndex(index, false)
        }
    }

    override fun createAttr(): LRBookshelfHistoryAttr {
        return LRBookshelfHistoryAttr()
    }

    override fun PageListView<*, *>.buildListContent() {
        // Builds one list per page-bar item, choosing its kind with tabForIndex.
        vforIndex({ pageBarItems() }) { pageBarItem, index, count ->
            when (tabForIndex(index)) {
                Tab.AUDIOBOOK -> LRBookshelfResourceList {
                    ref { resourceListRef = it }
                    attr { resources = viewModel.resources; editing = isEditMode(); emptyText = "暂无收听记录" }
                }
                Tab.MUSIC -> LRBookshelfMusicList {
                    ref { musicListRef = it }
                    // The music list is diff-updated from a snapshot copy of the view model's
                    // list. Its empty state shows only after a music load has started and the list
                    // is empty.
                    attr { musicList.diffUpdate(viewModel.musicList.toList()); showEmptyState = musicLoaded && viewModel.musicList.isEmpty() }
                }
                Tab.READ -> LRBookshelfReadList {
                    ref { readListRef = it }
                    attr { readList = viewModel.readList; editing = isEditMode(); emptyText = "暂无阅读记录" }
                }
            }
        }
    }

    override fun createEvent(): LRBookshelfHistoryEvent {
        return LRBookshelfHistoryEvent()
    }

    private fun showDeleteConfirmDialog() {
        LRAlertDialog {
            ref {
                deleteDialogRef = it
            }
            // The dialog's title, message, cancel/confirm buttons and what they do.
            attr(DeleteDialogAttrBlock(this@LRBookshelfHistoryPage))
            event(DeleteDialogEventBlock(this@LRBookshelfHistoryPage))
            attr {
            }
            event {
            }
        }
    }

    private val TAG = "LRBookshelfHistoryPage"

    // The page's state under the names its pieces read it by.
    internal var showDeleteDialogState: Boolean
        get() = showDeleteDialog
        set(value) { showDeleteDialog = value }
    // Lets code outside this class read and reset the music reload guard.
    internal var reloadingMusicState: Boolean
        get() = reloadingMusic
        set(value) { reloadingMusic = value }
    // Reloads reading history with the defaults: no sync and no callback.
    internal fun reloadReadHistory() = reloadReadBookHistory()
}
