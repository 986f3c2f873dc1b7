/*
 * Renders a tabbed bookshelf view whose tabs (Tab.AUDIOBOOK, Tab.MINE_FOLDER and
 * Tab.COLLECT_FOLDER) sit in a horizontal PageList kept in step with an LRPageTabBar through the
 * shared observable curIndex. created builds the user manager and view model, starts loading in a
 * lifecycle coroutine and registers notify listeners that reload counts or patch the view model's
 * lists; viewDestroyed unregisters them again. While attr.isEditing is set, each list reports
 * selection changes to updateSelection, which forwards the count and all-selected flag to the
 * parent event and refreshes the single bottom-bar manage item. Tapping that item stores a manage
 * action and raises showMangeDialog for the confirm LRAlertDialog, whose attr and event objects
 * are built from this page.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.base.LRBaseComposeView
import com.zaltatro.kuikly.pages.lanren.base.pagerContext
import com.zaltatro.kuikly.pages.lanren.base.themedAssetName
import com.zaltatro.kuikly.pages.lanren.common.notify.NotifyManager
import com.zaltatro.kuikly.pages.lanren.component.pageBar.LRPageTabBar
import com.zaltatro.kuikly.pages.lanren.component.pageBar.PageTabBarStyle
import com.zaltatro.kuikly.pages.lanren.data.user.UserManager
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.base.LRBookshelfEditingBottomBarItem
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfListenFolderList
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfListenFolderListView
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfResourceList
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfResourceModel
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.listView.LRBookshelfResourceListView
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfListenFolderModel
import com.zaltatro.kuikly.pages.lanren.pager.commonPages.LRAlertDialog
import com.zaltatro.kuikly.pages.lanren.utils.CountFormatter
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.utils.launchInCoroutine
import com.tencent.kuikly.core.base.ViewBuilder
import com.tencent.kuikly.core.base.ViewRef
import com.tencent.kuikly.core.base.attr.ImageUri
import com.tencent.kuikly.core.directives.vforIndex
import com.tencent.kuikly.core.module.NotifyModule
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.timer.postDelayed
import com.tencent.kuikly.core.views.PageList
import com.tencent.kuikly.core.views.PageListView

private const val TAG = "LRBookshelfCollectBookPage"

class LRBookshelfCollectBookPage : LRBaseComposeView<LRBookshelfCollectBookPageAttr, LRBookshelfCollectBookPageEvent>() {

    /**
     * Login state is re-read on every initData run from the UserManager singleton; it becomes
     * false when no instance exists.
     */
    private var isLogin by observable(false)
    internal lateinit var viewModel: LRBookshelfCollectBookViewModel
    internal lateinit var userManager: UserManager
    internal var pageBarRef: ViewRef<LRPageTabBar>? = null

    /**
     * Assigned by the PageList's ref block; the tab bar's onSelect and scrollToTab scroll pages
     * through it, so it stays null until the list has been built.
     */
    internal var pageListRef: ViewRef<PageListView<*, *>>? = null
    internal var resourceListRef: ViewRef<LRBookshelfResourceListView>? = null
    private var listenFolderRef: ViewRef<LRBookshelfListenFolderListView>? = null
    internal fun setListenFolderRef(ref: ViewRef<LRBookshelfListenFolderListView>) { listenFolderRef = ref }
    internal fun bindListenFolderRef(ref: ViewRef<LRBookshelfListenFolderListView>) { listenFolderRef = ref }
    /**
     * Holds the COLLECT_FOLDER list, while listenFolderRef holds the MINE_FOLDER list.
     */
    private var secondListenFolderRef: ViewRef<LRBookshelfListenFolderListView>? = null

    /**
     * Seeded from pagerData.pageViewHeight in created.
     */
    internal var pageListHeight: Float by observable(0.0f)
    private val notifyManager = NotifyManager()

    // 管理确认弹窗的操作回调
    internal var mangeAction: (Int) -> Unit = { }
    /**
     * Index of the visible tab, shared by the bar, the page list and every tab() call; it is
     * observable, so attr blocks that read it are bound to its changes.
     */
    private var curIndex: Int by observable(0)
    internal var currentBookPage: Int
        get() = curIndex
        set(value) { curIndex = value }
    /**
     * Raised by the manage item's click handler.
     */
    internal var showMangeDialog: Boolean by observable(false)
    /**
     * Read into manageItem at construction and rewritten per tab by updateManageItemTitle.
     */
    internal var manageItemTitle: String by observable("取消收藏")

    // 收到听单收藏切换事件后待刷新
    private var pendingMineFolder by observable(false)
    // 收到听单管理事件后待刷新
    internal var pendingCollectFolder by observable(false)

    /**
     * The single bottom-bar item: its icon is chosen from tab() at construction, AUDIOBOOK and
     * COLLECT_FOLDER getting the uncollect asset and any other tab the delete asset, each passed
     * through themedAssetName with isDarkMode; updateSelection later sets enabled from the
     * selection count.
     */
    internal var manageItem by observable(
        LRBookshelfEditingBottomBarItem(
            manageItemTitle,
            ImageUri.pageAssets(
                (when (tab()) {
                    Tab.AUDIOBOOK, Tab.COLLECT_FOLDER -> "bookshelf_edit_uncollect.webp"
                    else -> "bookshelf_edit_delete.webp"
                }).themedAssetName(isDarkMode)
            ),
            false
        ) { _ ->
            mangeAction = LRBookshelfCollectBookPageManageItemAction(this)
            // The action is rebuilt for this page before the flag is raised, so the dialog opens
            // with the action already in place.
            showMangeDialog = true
        }
    )
    private val pageBarStyle by lazy { PageTabBarStyle() }

    override fun created() {
        super.created()
        LogUtils.info(TAG, "页面初始化开始")
        // userManager and viewModel are lateinit and must be assigned before initData's coroutine
        // reads them.
        userManager = UserManager(pagerContext())
        viewModel = LRBookshelfCollectBookViewModel(pagerContext())
        pageListHeight = pagerData.pageViewHeight
        initData()
        setupNotifyEvents()
    }

    override fun body(): ViewBuilder {
        val ctx = this
        return {
            attr {

            }
            ctx.setupPageBar()
            ctx.setupPageList()
            ctx.setupManageConfirmDialog()
        }
    }

    fun setupManageConfirmDialog() {
        LRAlertDialog {
            attr(LRBookshelfCollectBookPageManageConfirmAttr(this@LRBookshelfCollectBookPage))

            event(LRBookshelfCollectBookPageManageConfirmEvent(this@LRBookshelfCollectBookPage))
        }
    }

    private fun setupPageBar() {
        LRPageTabBar {
            ref {
                pageBarRef = it
            }

            attr {
                // toList copies tabList, so the bar diffs against a snapshot rather than the live
                // list.
                items.diffUpdate(viewModel.tabList.toList())
                selectedIndex = curIndex
            }

            event {
                // Tap path: pages scroll with animation and curIndex follows; the swipe path runs
                // the other way through pageIndexDidChanged.
                onSelect { index ->
                    pageListRef?.view?.scrollToPageIndex(index, true)
                    curIndex = index
                }
            }
        }
    }

    private fun setupPageList() {

        PageList {
            ref {
                pageListRef = it
            }

            attr {
                // Takes all space left beside the tab bar in the parent, with each page
                // pagerData.pageViewWidth wide in a row.
                flex(1f)
                flexDirectionRow()
                pageItemWidth(pagerData.pageViewWidth)
                // Starts on curIndex, which viewDidLoad sets from attr.defaultIndex.
                defaultPageIndex(curIndex)
            }

            event {
                pageIndexDidChanged {
                    (it as? JSONObject)?.let { params ->
                        curIndex = params.optInt("index")
                        pageBarRef?.view?.selectIndex(curIndex)
                    }
                }
            }

            // One page per tabList entry; the entry's position picks the Tab through
            // Tab.fromIndex, so tabList order must follow the Tab index order.
            vforIndex({ viewModel.tabList }) { _, index, _ ->
                val page = this@LRBookshelfCollectBookPage
                when (Tab.fromIndex(index)) {
                    Tab.AUDIOBOOK -> LRBookshelfResourceList {
                        ref { page.resourceListRef = it }
                        attr {
                            // Only LRBookshelfResourceModel entries of collectBookList are shown;
                            // other element types are dropped by filterIsInstance.
                            resources.diffUpdate(page.viewModel.collectBookList.filterIsInstance<LRBookshelfResourceModel>())
                            editing = page.attr.isEditing
                            // Empty text stays blank while loadingResource is true, so the empty
                            // message can only appear after loading ends.
                            emptyText = if (page.viewModel.loadingResource) "" else "暂无收藏"
                        }
                        // The resource list passes its own count, while both folder lists recount
                        // through getSelectedCount.
                        event { onSelectedChanged { page.updateSelection(it) } }
                    }
                    Tab.MINE_FOLDER -> LRBookshelfListenFolderList {
                        ref { page.listenFolderRef = it }
                        attr {
                            folders.diffUpdate(page.viewModel.mineFolderList.toList())
                            editing = page.attr.isEditing
                            loading = page.viewModel.loadingMineFolder
                            emptyText = "暂无听单"
                        }
                        event { selectedChangedHandler = { page.updateSelection(page.getSelectedCount()) } }
                    }
                    Tab.COLLECT_FOLDER -> LRBookshelfListenFolderList {
                        ref { page.secondListenFolderRef = it }
                        attr {
                            folders.diffUpdate(page.viewModel.otherFolderList.toList())
                            editing = page.attr.isEditing
                            loading = page.viewModel.loadingOtherFolder
                            emptyText = "暂无收藏的听单"
                        }
                        event { selectedChangedHandler = { page.updateSelection(page.getSelectedCount()) } }
                    }
                }
            }
        }
    }

    private fun initData() {
        LogUtils.info(TAG, "开始初始化数据")

        // Steps run in order in the pager's lifecycle scope: login state, folder counts, then both
        // listen-folder lists (first with true, then false, each for the current user id), and
        // finally dataUpdated. A thrown Exception skips the remaining steps and is only logged, so
        // dataUpdated is not fired on failure.
        launchInCoroutine(getPager().lifecycleScope) {
            try {
                isLogin = UserManager.getInstance()?.isLogin() == true

                viewModel.fetchFolderCounts()
                viewModel.getListenFolderList(true, userManager.getUserId())
                viewModel.getListenFolderList(false, userManager.getUserId())
                event.dataUpdated.invoke()
                LogUtils.info(TAG, "数据初始化完成")
            } catch (e: Exception) {
                LogUtils.error(TAG, "数据初始化失败: ${e.message}")
            }
        }
    }

    fun setupNotifyEvents() {
        LogUtils.info(TAG, "设置通知事件")
        // Every handler below is registered through notifyManager with this module, so
        // viewDestroyed can drop them all with one unregisterAll call.
        val notifyModule: NotifyModule = acquireModule<NotifyModule>(NotifyModule.MODULE_NAME)

        // 监听文件夹同步完成事件
        notifyManager.register(notifyModule, "LR_EVENT_FOLDER_SYNC_FINISHED") {
            LogUtils.info(TAG, "收到文件夹同步完成事件，重新初始化数据")
            // initData launches its own coroutine, so this outer launch only wraps that call.
            launchInCoroutine(getPager().lifecycleScope) {
                initData()
            }
        }

        // 用户变化事件
        notifyManager.register(notifyModule, "LR_EVENT_USER_CHANGE") {
            LogUtils.info(TAG, "收到用户变化事件，重新初始化数据")
            launchInCoroutine(getPager().lifecycleScope) {
                initData()
            }
        }

        // 收藏状态变化事件
        notifyManager.register(notifyModule, "LR_EVENT_COLLECTION_STATUS") {
            // Status changes refresh counts and consume the pending flags through reloadData.
            launchInCoroutine(getPager().lifecycleScope) {
                reloadData()
            }
        }

        // 听单收藏/取消收藏事件
        notifyManager.register(notifyModule, "LR_EVENT_PLAYLIST_COLLECTION_TOGGLE") { data ->
            pendingMineFolder = true
            // pendingMineFolder is set for every toggle event. Collect path: a folder model is
            // built from the payload's folderId, folderName, authorName and folderCount and
            // inserted at the head of collectFolderList inside a coroutine; any payload without
            // isCollect true, null included, takes the removal path.
            if (data != null && data.optBoolean("isCollect")) {
                val collectNum = data.optInt("folderCount")
                val folder = LRBookshelfListenFolderModel().apply {
                    id = data.optLong("folderId")
                    title = data.optString("folderName")
                    subtitle = "创建：" + data.optString("authorName")
                    total = collectNum
                }
                launchInCoroutine(getPager().lifecycleScope) {
                    viewModel.collectFolderList.add(0, folder)
                    viewModel.refreshCounts()
                }
            } else {
                // A null payload gives a null folderId and nothing is removed; otherwise every
                // entry whose folder_id equals it goes, e.g. folderId 42 removes all entries with
                // folder_id 42, then counts refresh.
                val folderId = data?.optLong("folderId")
                folderId?.let {
                    viewModel.collectFolderList.removeAll { folder -> folder.folder_id == it }
                    viewModel.refreshCounts()
                }
            }
        }

        // 听单管理事件（创建听单）
        notifyManager.register(notifyModule, "LR_EVENT_PLAYLIST_MANAGE") { data ->
            pendingCollectFolder = true

            data?.let {
                // Only creation payloads change the list; other manage events just leave
                // pendingCollectFolder set for the next reloadData.
                val isCreated = it.optBoolean("isCreated")
                if (isCreated) {
                    val folder = LRBookshelfListenFolderModel().apply {
                        id = it.optLong("folderId")
                        title = it.optString("folderName")
                        subtitle = "更新于：${CountFormatter.formatDate(it.optLong("createTime"), true)}"
                    }
                    // Inserted at index 1, leaving the entry at position 0 first; MutableList.add
                    // at index 1 needs at least one entry already present. The subtitle formats
                    // createTime through CountFormatter.formatDate.
                    viewModel.mineFolderList2.add(1, folder)
                    viewModel.refreshCounts()
                    event.dataUpdated.invoke()
                }
            }
        }
    }

    // 获取底部编辑栏的操作项
    fun getManageItemList(): List<LRBookshelfEditingBottomBarItem> {
        // Title and icon are brought in line with the current tab before the item is handed out;
        // callers always get a list of exactly this one item.
        updateBottomBar()
        return listOf(manageItem)
    }

    // 获取全选按钮是否可用
    fun isAllSelectable(): Boolean {
        // Books and collected folders can always be selected in full; own folders only when at
        // least one has folder_editable set.
        return when (tab()) {
            Tab.AUDIOBOOK, Tab.COLLECT_FOLDER -> true
            Tab.MINE_FOLDER -> viewModel.mineFolderList2.count { it.folder_editable } > 0
        }
    }

    // 刷新底部操作项的标题与图标
    fun updateBottomBar() {
        updateManageItemTitle()
        updateManageItemIcon()
    }

    // 根据当前标签页刷新操作项标题
    fun updateManageItemTitle() {
        manageItemTitle = when (tab()) {
            Tab.AUDIOBOOK, Tab.COLLECT_FOLDER -> "取消收藏"
            Tab.MINE_FOLDER -> "删除"
        }
        // manageItem is not recreated here, so its title is set in place after the observable
        // title changes.
        manageItem.title = manageItemTitle
    }

    // 根据当前标签页刷新操作项图标
    fun updateManageItemIcon() {
        // Same mapping as when manageItem is built: both collect tabs get the uncollect asset, own
        // folders the delete asset.
        manageItem.icon = when (tab()) {
            Tab.AUDIOBOOK -> ImageUri.pageAssets("bookshelf_edit_uncollect.webp".themedAssetName(isDarkMode))
            Tab.COLLECT_FOLDER -> ImageUri.pageAssets("bookshelf_edit_uncollect.webp".themedAssetName(isDarkMode))
            Tab.MINE_FOLDER -> ImageUri.pageAssets("bookshelf_edit_delete.webp".themedAssetName(isDarkMode))
        }
    }

    // 重新创建底部操作项
    private fun updateManageItem() {
        // Replaces the whole item rather than changing its fields, with the same click behavior as
        // the initial property.
        manageItem = LRBookshelfEditingBottomBarItem(
            manageItemTitle,
            ImageUri.pageAssets(
                (when (tab()) {
                    Tab.AUDIOBOOK, Tab.COLLECT_FOLDER -> "bookshelf_edit_uncollect.webp"
                    else -> "bookshelf_edit_delete.webp"
                }).themedAssetName(isDarkMode)
            ),
            false
        ) { _ ->
            mangeAction = LRBookshelfCollectBookPageManageItemAction(this)
            showMangeDialog = true
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        // The tab bar's selectedIndex and the PageList's defaultPageIndex both read curIndex.
        curIndex = attr.defaultIndex
    }

    fun reloadData() {
        launchInCoroutine(getPager().lifecycleScope) {
            viewModel.fetchFolderCounts()
            // Each pending flag is consumed once: a set flag is cleared and, 2000 ms later,
            // getManageItemList runs so updateBottomBar refreshes the item; its return value is
            // not used.
            if (pendingCollectFolder) {
                pendingCollectFolder = false
                postDelayed(2000) {
                    getManageItemList()
                }
            }
            if (pendingMineFolder) {
                pendingMineFolder = false
                postDelayed(2000) {
                    getManageItemList()
                }
            }
        }
    }

    override fun viewDestroyed() {
        super.viewDestroyed()
        val notifyModule: NotifyModule = acquireModule<NotifyModule>(NotifyModule.MODULE_NAME)
        // Pairs with setupNotifyEvents, removing every listener registered through notifyManager.
        notifyManager.unregisterAll(notifyModule)
    }

    /** The collect page showed part [index] of its own (0: this one). */
    fun onParentPageSelected(index: Int) {
        // Only index 0 refreshes the bottom bar; any other index does nothing.
        if (index == 0) updateBottomBar()
    }

    /** The collect page appeared: what changed while it was away is loaded again. */
    fun onPageAppear() = reloadData()

    override fun createAttr() = LRBookshelfCollectBookPageAttr()

    override fun createEvent() = LRBookshelfCollectBookPageEvent()

    /**
     * Every per-tab branch in this class goes through this mapping of curIndex.
     */
    internal fun tab(): Tab = Tab.fromIndex(curIndex)

    // 埋点来源参数
    fun getSourceParams(): Map<String, Any> {
        // Each tab fills a fresh LinkedHashMap, so key order is lr_src_title then
        // lr_src_sub_title; the title is the same for all three tabs and only the sub title
        // differs.
        val map: MutableMap<String, Any>
        when (tab()) {
            Tab.AUDIOBOOK -> {
                map = LinkedHashMap()
                map["lr_src_title"] = "收藏"
                map["lr_src_sub_title"] = "听书_收藏书籍"
            }
            Tab.COLLECT_FOLDER -> {
                map = LinkedHashMap()
                map["lr_src_title"] = "收藏"
                map["lr_src_sub_title"] = "听书_收藏听单"
            }
            Tab.MINE_FOLDER -> {
                map = LinkedHashMap()
                map["lr_src_title"] = "收藏"
                map["lr_src_sub_title"] = "听书_自建听单"
            }
        }
        return map
    }

    // 判断当前标签页是否有内容
    fun hasItems(): Boolean {
        // Checks only the list belonging to the current tab; selection plays no part.
        return when (tab()) {
            Tab.AUDIOBOOK -> viewModel.collectBookList2.isNotEmpty()
            Tab.COLLECT_FOLDER -> viewModel.collectFolderList.isNotEmpty()
            Tab.MINE_FOLDER -> viewModel.mineFolderList2.isNotEmpty()
        }
    }

    private fun updateSelection(selectedCount: Int) {
        // The parent gets the count and the all-selected flag; the manage item is enabled only
        // above zero, e.g. 0 disables it and 3 enables it, and title and icon are refreshed last.
        event.selectedChangedHandler.invoke(selectedCount, isAllSelected())
        manageItem.enabled = selectedCount > 0
        updateBottomBar()
    }

    fun isAllSelected(): Boolean {
        val count = getSelectedCount()
        when (tab()) {
            Tab.AUDIOBOOK -> {
                // Compares the selected count with the selectable count: every book for AUDIOBOOK,
                // only editable folders for the folder tabs. An empty list gives 0 == 0 and
                // returns true; three folders with two editable and both selected give 2 == 2 and
                // also return true.
                if (count == viewModel.collectBookList2.size) {
                    return true
                }
            }
            Tab.COLLECT_FOLDER -> {
                if (count == viewModel.collectFolderList.count { it.folder_editable }) {
                    return true
                }
            }
            Tab.MINE_FOLDER -> {
                if (count == viewModel.mineFolderList2.count { it.folder_editable }) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 设置所有可选项为选中或未选中，并刷新选择状态
     */
    fun setAllSelected(checked: Boolean) {
        // Books are all set; folders change only when folder_editable is true, so uneditable
        // folders keep their folder_selected. The final updateSelection pushes the new count to
        // the parent and bottom bar.
        when (tab()) {
            Tab.AUDIOBOOK -> {
                viewModel.collectBookList2.forEach { it.res_selected = checked }
            }
            Tab.COLLECT_FOLDER -> {
                viewModel.collectFolderList.forEach { it.folder_editable.let { editable -> if (editable) it.folder_selected = checked }}
            }
            Tab.MINE_FOLDER -> {
                viewModel.mineFolderList2.forEach { it.folder_editable.let { editable -> if (editable) it.folder_selected = checked }}
            }
        }
        updateSelection(getSelectedCount())
    }

    /**
     * 退出批量编辑模式
     */
    private fun exitEditing() {
        // isEditing is cleared first, then every selection is reset, which notifies through
        // updateSelection with a count of 0, and endEditingHandler fires last.
        attr.isEditing = false
        setAllSelected(false)
        event.endEditingHandler.invoke()
    }

    /**
     * 获取当前选中项数量
     */
    fun getSelectedCount(): Int {
        var selectedCount = 0
        when (tab()) {
            Tab.AUDIOBOOK -> {
                selectedCount = viewModel.collectBookList2.count { it.res_selected }
            }
            Tab.COLLECT_FOLDER -> {
                // Folder counts skip selected entries that are not editable, matching what
                // setAllSelected can change; books count every res_selected entry.
                selectedCount = viewModel.collectFolderList.count { it.folder_editable && it.folder_selected }
            }
            Tab.MINE_FOLDER -> {
                selectedCount = viewModel.mineFolderList2.count { it.folder_editable && it.folder_selected }
            }
        }
        return selectedCount
    }

    /**
     * 获取选中项后缀
     */
    fun getSelectedSuffix(): String {
        // Outside editing there is no suffix; both folder tabs share the same unit text.
        if (!attr.isEditing) return ""
        var suffix = ""
        when (tab()) {
            Tab.AUDIOBOOK -> {
                suffix = "本书"
            }
            Tab.COLLECT_FOLDER -> {
                suffix = "个听单"
            }
            Tab.MINE_FOLDER -> {
                suffix = "个听单"
            }
        }
        return suffix
    }

    fun scrollToTab(index: Int, animated: Boolean) {
        // Lets callers switch tabs from outside, driving the bar and the pages with the same
        // animated flag.
        pageBarRef?.view?.selectIndex(index, animated)
        pageListRef?.view?.scrollToPageIndex(index, animated)
    }
}
