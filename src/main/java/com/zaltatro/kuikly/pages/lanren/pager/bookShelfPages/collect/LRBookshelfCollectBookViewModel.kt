/*
 * Holds the reactive state behind the bookshelf collection screen and its three tabs: collected
 * books, self-created listen folders and collected listen folders. The suspending loaders
 * (loadInitialBooks/loadMoreBooks, getListenFolder, getFolderEntities) wrap callback-based
 * requests sent through the bridge in suspendCoroutine, fill the observable lists, and then call
 * refreshCounts so the tab labels and footer follow the list sizes. The removal methods take the
 * items whose selected flag is set and send them through bridge.collectModule. Only inside that
 * module's callback do they drop the items locally, recount and invoke the caller's callback.
 * pageBarList is filled with three items in init before anything else runs, because refreshCounts
 * indexes entries 0 to 2 directly.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.model.LRBookState
import com.zaltatro.kuikly.pages.lanren.component.pageBar.PageBarItem
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.ApiRequest
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.ILRBookshelfListenFolder
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.ILRBookshelfResource
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfListenFolderModel
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfResourceModel
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.zaltatro.kuikly.pages.lanren.utils.TimeFormatter
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import api.FolderEntitiesRequest
import api.MineFolderRequest
import api.OtherFolderRequest
import network.NetworkMonitor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class LRBookshelfCollectBookViewModel(val bridge: LRBridgeModule) {
    /** The view model of [page], asking through its bridge. */
    constructor(page: BasePage) : this(page.lrBridgeModule)

    // The names the page reads them by.
    val tabList get() = pageBarList
    val pageBarList2 get() = pageBarList
    val collectBookList2 get() = collectBookList
    val mineFolderList2 get() = mineFolderList
    val collectFolderList get() = otherFolderList

    suspend fun getListenFolderList(isMineCreated: Boolean, userId: Long) = getListenFolder(isMineCreated, userId)

    /** The first page of collected books again; its total and the folders' sizes refresh the tab counts. */
    suspend fun fetchFolderCounts() = loadInitialBooks()

    // 使用 Kuikly 的响应式数据
    var pageBarList by observableList<PageBarItem>()
    var collectBookList by observableList<ILRBookshelfResource>()
    var mineFolderList by observableList<ILRBookshelfListenFolder>()
    var otherFolderList by observableList<ILRBookshelfListenFolder>()
    /**
     * Set only by refreshCounts, as the number of collected books currently loaded followed by a
     * suffix, so it grows as pages are appended rather than showing the server total.
     */
    var collectFooterText by observable("")
    /**
     * The server-side total from the most recent book page response; refreshCounts does not read
     * it, because the tab counts come from the loaded list sizes.
     */
    var collectBookTotalCount by observable(0)

    // 状态变量
    var loadingResource by observable(false)
    /**
     * Set to true when a book load starts and never reset, so it records that a load was
     * attempted, not that one succeeded.
     */
    var resourceLoaded by observable(false)
    /**
     * One-based number of the next page to request. loadInitialBooks resets it to 1, and it
     * advances only after a successful page.
     */
    var currentBookPage by observable(1)
    var bookPageSize by observable(30)
    var hasMoreBookData by observable(false)
    /**
     * Guards loadInitialBooks and loadMoreBooks so that a second call made while a request is in
     * flight returns at once instead of fetching the same page twice.
     */
    var isLoadingBooks by observable(false)

    // 文件夹加载状态
    var loadingMineFolder by observable(false)
    /**
     * Like resourceLoaded, these loaded flags are set to true as soon as a folder request starts
     * and are not cleared on failure.
     */
    var mineFolderLoaded by observable(false)
    var loadingOtherFolder by observable(false)
    var otherFolderLoaded by observable(false)

    init {
        // Must run before any load or removal, since refreshCounts would fail indexing an empty
        // pageBarList.
        initPageBarList()
    }

    /**
     * Does nothing, and does not invoke callback, when no book is selected or when the network is
     * down (the second case shows a toast). callback runs only from the collect module's
     * completion handler.
     */
    fun unCollectBook(callback: () -> Unit) {
        // 找出所有被选中的资源
        val selectedResources = collectBookList.filter { it.res_selected }

        if (selectedResources.isEmpty()) {
            return
        }
        if (!NetworkMonitor.isNetworkAvailable()) {
            bridge.showToast("无可用网络，请检查您的网络")
            return
        }
        // Each request entry carries the resource's id, type and folder id, which is what the
        // remote cancel call receives.
        val reqParam = selectedResources.map {
            val param = LRBookshelfResourceModel()
            param.id = it.res_id
            param.type = it.res_type
            param.folderId = it.res_folderId
            param
        }

        // 调用取消收藏 API
        bridge.collectModule.cancelCollectResources(reqParam) {
            // 从收藏列表中移除已取消收藏的资源
            collectBookList.removeAll(selectedResources)

            // 从所有文件夹的resList中移除已删除的资源
            removeResourcesFromFolders(selectedResources)
            // Recounting after the removal keeps the book tab number and the footer in step with
            // the shorter list.
            refreshCounts()
            callback()
        }
    }

    /**
     * Same flow as unCollectBook, but on collected folders, sending only their ids; nothing
     * changes locally until the module calls back.
     */
    fun unCollectFolder(callback: () -> Unit) {
        // 找出所有被选中的其他文件夹（收藏文件夹）
        val selectedFolders = otherFolderList.filter { it.folder_selected }

        if (selectedFolders.isEmpty()) {
            return
        }
        if (!NetworkMonitor.isNetworkAvailable()) {
            bridge.showToast("无可用网络，请检查您的网络")
            return
        }
        // 调用取消收藏文件夹的API
        val reqParam = selectedFolders.map {
            val param = LRBookshelfListenFolderModel()
            param.id = it.folder_id
            param
        }
        bridge.collectModule.cancelCollectFolders(reqParam) {
            // 从收藏文件夹列表中移除已取消收藏的文件夹
            otherFolderList.removeAll(selectedFolders)
            refreshCounts()
            callback()
        }
    }

    /**
     * Builds each tab label from the current list sizes, and an empty string hides the number. For
     * example, 4 books, 2 self-created folders and 0 collected folders give "4", "2" and "".
     */
    fun refreshCounts() {
        // 刷新页面bar列表
        pageBarList[0].updateCount(if (collectBookList.isEmpty()) "" else collectBookList.size.toString())
        // A single self-created folder whose resList is empty also gives a blank label, so one
        // empty folder reads like no folders; two folders, even if both are empty, show "2".
        pageBarList[1].updateCount(
            if (
                mineFolderList.isEmpty() ||
                mineFolderList.size == 1 && mineFolderList[0].folder_resList.isEmpty()
            ) "" else mineFolderList.size.toString()
        )
        pageBarList[2].updateCount(if (otherFolderList.isEmpty()) "" else otherFolderList.size.toString())
        collectFooterText = "${collectBookList.size}个收藏"
    }

    /**
     * Deletes selected self-created folders; the early returns match unCollectBook, and the local
     * list changes only inside the module callback.
     */
    fun deleteCreatedFolder(callback: () -> Unit) {
        // 找出所有被选中的自建文件夹
        val selectedFolders = mineFolderList.filter { it.folder_selected }

        if (selectedFolders.isEmpty()) {
            return
        }
        if (!NetworkMonitor.isNetworkAvailable()) {
            bridge.showToast("无可用网络，请检查您的网络")
            return
        }
        // 调用删除文件夹的API
        val reqParam = selectedFolders.map {
            val param = LRBookshelfListenFolderModel()
            param.id = it.folder_id
            param
        }
        bridge.collectModule.deleteFolders(reqParam) {
            // 从自建文件夹列表中移除已删除的文件夹
            mineFolderList.removeAll(selectedFolders)
            refreshCounts()
            callback()
        }
    }

    suspend fun getFolderEntities(folderId: Long, userId: Long): List<FolderEntity> {
        // Turns the callback request into a suspension: a null response or a non-zero status
        // resumes with an exception, and a missing data list resumes with an empty list.
        return suspendCoroutine { continuation ->
            val folderEntities = FolderEntitiesRequest(folderId, userId, 5, "", "H")
            val request = BaseRequest(bridge).withTarget(folderEntities)
            request.execute { response ->
                if (response == null) {
                    continuation.resumeWithException(
                        Exception("请求失败，response is null")
                    )
                    return@execute
                }

                try {
                    // 反序列化响应数据
                    val apiResponse = FolderEntitiesResponse.fromJson(
                        response.toString()
                    )

                    if (apiResponse.status != 0) {
                        continuation.resumeWithException(
                            Exception("请求失败，status is ${apiResponse.status}, msg: ${apiResponse.msg}")
                        )
                        return@execute
                    }
                    // 解析成功，返回文件夹实体列表
                    val entities = apiResponse.data?.list ?: emptyList()
                    // The coroutine is resumed before the debug log line, so the log is written
                    // after the caller has been handed its entities.
                    continuation.resume(entities)
                    LogUtils.debug("debug", "getFolderEntities success, got ${entities.size} entities")
                } catch (e: Throwable) {
                    LogUtils.debug("debug", "getFolderEntities parse error: ${e.message}")
                    // Any parse failure is logged and passed to the caller as the suspension's
                    // exception rather than swallowed.
                    continuation.resumeWithException(e)
                }
            }
        }
    }

    // 获取听单数据
    suspend fun getListenFolder(isMineCreated: Boolean, userId: Long) {
        // The flag picks between the self-created and the collected folder endpoints, and later
        // decides which list, subtitle format and sort order apply.
        val req: ApiRequest = if (isMineCreated) {
            MineFolderRequest(userId = userId)
        } else {
            OtherFolderRequest(userId = userId)
        }

        // 设置加载状态
        if (isMineCreated) {
            // Only the matching loading flag is set here. Every failure path resets it, and the
            // catch block resets both.
            loadingMineFolder = true
            mineFolderLoaded = true
        } else {
            loadingOtherFolder = true
            otherFolderLoaded = true
        }
        // 使用协程执行请求
        suspendCoroutine<Unit> { continuation ->
            val request = BaseRequest(bridge).withTarget(req)
            request.execute { response ->
                if (response == null) {
                    if (isMineCreated) loadingMineFolder = false else loadingOtherFolder = false
                    continuation.resumeWithException(
                        Exception("请求失败，response is null")
                    )
                    return@execute
                }

                try {
                    // 反序列化响应数据
                    val apiResponse = ListenFolderResponse.fromJson(
                        response.toString()
                    )

                    if (apiResponse.status != 0) {
                        if (isMineCreated) loadingMineFolder = false else loadingOtherFolder = false
                        continuation.resumeWithException(
                            Exception("请求失败，status is ${apiResponse.status}")
                        )
                        return@execute
                    }

                    // 解析成功，处理结果
                    val folderList =
                        mutableListOf<LRBookshelfListenFolderModel>()

                    // Each server folder becomes a model: the self-created subtitle shows the
                    // formatted update time, while the collected subtitle shows the creator's
                    // nickname.
                    for (folder in apiResponse.list) {
                        folder.apply {
                            val folderModel =
                                LRBookshelfListenFolderModel()
                            folderModel.id = this.folderId
                            folderModel.title = this.name
                            folderModel.subtitle = if (isMineCreated) {
                                "更新于：${TimeFormatter.formatTime(this.updateTime, true)}"
                            } else {
                                "创建：${this.nickName}"
                            }
                            folderModel.total = entityCount
                            folderModel.headPic = headPic
                            folderModel.type = flag
                            // 添加资源到 resList
                            this.bookList.map { LRBookshelfResourceModel(it, it.lastFolderName) }
                                .let { folderModel.resList.addAll(it) }

                            folderModel.selected = false
                            // A folder is non-editable only when its owner is the requesting
                            // userId and its folderType is 1; every other folder stays editable.
                            folderModel.editable = !(userId == this.userId && this.folderType == 1)
                            folderModel.createdUserId = this.userId

                            folderModel.collectionCreateTime = collectionCreateTime

                            folderList.add(folderModel)
                        }
                    }

                    // 根据是自建还是收藏听单来更新相应的列表
                    if (isMineCreated) {
                        loadingMineFolder = false
                        // 对自建听单，将不可编辑的文件夹排在首位
                        val sortedFolders = folderList.sortedWith { a1, a2 ->
                            when {
                                // 如果a1是不可编辑的且a2是可编辑的，a1排在前面
                                !a1.editable && a2.editable -> -1
                                // 如果a1是可编辑的且a2是不可编辑的，a2排在前面
                                a1.editable && !a2.editable -> 1
                                // 其他情况保持原有顺序
                                else -> 0
                            }
                        }
                        mineFolderList.diffUpdate(sortedFolders)
                        refreshCounts()
                    } else {
                        loadingOtherFolder = false
                        // 对收藏听单，按收藏时间降序排序
                        val sortedFolders = folderList.filterNotNull().sortedWith(
                            compareBy<LRBookshelfListenFolderModel> { it.collectionCreateTime }.reversed()
                        )
                        otherFolderList.diffUpdate(sortedFolders)
                        refreshCounts()
                    }

                    // The continuation resumes only after the list update and recount, so a caller
                    // that awaits getListenFolder sees the refreshed tab counts.
                    continuation.resume(Unit)
                } catch (e: Throwable) {
                    // The catch block cannot tell which request failed, so it clears both loading
                    // flags.
                    loadingMineFolder = false
                    loadingOtherFolder = false
                    continuation.resumeWithException(e)
                }
            }
        }
    }

    fun initPageBarList() {
        // Tab order here fixes the indexes refreshCounts uses: 0 is books, 1 is self-created
        // folders and 2 is collected folders.
        pageBarList.diffUpdate(
            mutableListOf(
                PageBarItem("收藏书籍", ""),
                PageBarItem("自建听单", ""),
                PageBarItem("收藏听单", "")
            )
        )
    }

    /**
     * Resetting the page to 1 makes loadMoreBooks replace the list instead of appending to it,
     * which turns this into a full reload.
     */
    suspend fun loadInitialBooks() {
        if (isLoadingBooks) {
            return
        }
        currentBookPage = 1
        loadMoreBooks()
    }

    suspend fun loadMoreBooks() {
        // 防止重复加载
        if (isLoadingBooks) {
            return
        }
        LogUtils.debug("debug","loadMoreBooks begin, page: $currentBookPage")
        // The flags are set before suspending and cleared in both result branches, so a failed
        // request does not leave further loads blocked.
        isLoadingBooks = true
        loadingResource = true
        resourceLoaded = true
        suspendCoroutine<Unit> { continuation ->
            bridge.collectModule.getCollectBooks(currentBookPage, bookPageSize) { result ->
                result.onSuccess { audioBook ->
                    val dataList = audioBook.list

                    // 更新资源列表（分页采用追加方式）
                    val resources = dataList.map { book ->
                        LRBookshelfResourceModel(book, book.lastFolderName)
                    }

                    collectBookTotalCount = audioBook.total
                    // 更新资源列表（首次加载直接替换，后续加载追加）
                    if (currentBookPage == 1) {
                        // Items are matched by the key id_type, so a book and another type that
                        // share an id are kept as distinct rows.
                        collectBookList.diffUpdate(resources) { old, new -> "${old.res_id}_${old.res_type}" == "${new.res_id}_${new.res_type}" }
                    } else {
                        // 追加到现有列表
                        val combinedList = collectBookList.toMutableList().apply {
                            addAll(resources)
                        }
                        // Later pages are appended to a copy of the current list and diffed, so
                        // the existing rows keep their identity.
                        collectBookList.diffUpdate(combinedList) { old, new -> "${old.res_id}_${old.res_type}" == "${new.res_id}_${new.res_type}" }
                    }
                    // The page number advances only on success, so calling loadMoreBooks after a
                    // failure requests the same page again.
                    currentBookPage++

                    // 刷新页面计数
                    refreshCounts()

                    // 取消加载状态
                    isLoadingBooks = false
                    loadingResource = false
                    continuation.resume(Unit)
                    LogUtils.debug("debug","loadMoreBooks success")
                }.onFailure { e ->
                    isLoadingBooks = false
                    loadingResource = false
                    // A failed page leaves collectBookList and the tab counts as they were and
                    // passes the error to the awaiting caller.
                    continuation.resumeWithException(e)
                    LogUtils.debug("debug","loadMoreBooks failure")
                }
            }
        }
    }

    @Deprecated("使用loadInitialBooks替代")
    suspend fun loadBooks() {
        // 获取第一页数据
        loadInitialBooks()
    }

    // 辅助方法：填充听单中的资源
    suspend fun populateFolderResources(
        folderListId: Long, userId: Long,
        folderModel: LRBookshelfListenFolderModel, sourceCount: Int
    ) {
        // Fills a folder's resList with at most three previews and pads it to sourceCount. With
        // sourceCount 3 and one entity fetched, the result is one real item followed by two empty
        // models.
        try {
            // 获取听单资源
            val resources = getFolderEntities(folderListId, userId)

            // 限制资源数量为3个
            val limitedResources = resources.take(3).map { resource ->
                LRBookshelfResourceModel().apply {
                    this.id = resource.id
                    // A server state of 2 maps to FINISHED; every other value becomes SERIALIZING.
                    this.type = BaseEntityType.fromValue(resource.entityType)
                    this.name = resource.name
                    this.cover = resource.cover
                    this.sections = resource.sections
                    this.state = if (resource.state == 2)
                        LRBookState.FINISHED else LRBookState.SERIALIZING
                }
            }

            // 添加到resList
            folderModel.resList.diffUpdate(limitedResources)

            // 资源不足时，添加空资源占位
            val emptyCount = sourceCount - limitedResources.size
            // When sourceCount is not larger than the number of previews, emptyCount is zero or
            // negative, the range is empty and no placeholder is added.
            for (i in 0 until emptyCount) {
                folderModel.resList.add(LRBookshelfResourceModel().apply {
                    // 空资源占位
                })
            }
        } catch (e: Exception) {
            // 如果获取资源失败，添加空资源占位
            LogUtils.error("LRBookshelfCollectBookViewModel", "获取文件夹资源失败: ${e.message}")
            // On failure the list holds exactly sourceCount placeholders and none of its earlier
            // items.
            folderModel.resList.clear()
            for (i in 0 until sourceCount) {
                folderModel.resList.add(LRBookshelfResourceModel().apply {
                    // 空资源占位
                })
            }
        }
    }

    // 辅助方法：移除已删除资源的容错处理
    private fun removeResourcesFromFolders(deletedResources: List<ILRBookshelfResource>) {
        // 记录删除的资源ID，用于容错处理
        val deletedResourceIds = deletedResources.map { "${it.res_id}_${it.res_type}" }.toSet()

        // 从所有文件夹的resList中移除已删除的资源
        for (folderModel in mineFolderList) {
            // Only concrete folder models are adjusted, and only the self-created list is scanned;
            // collected folders keep their resList.
            if (folderModel is LRBookshelfListenFolderModel) {
                // 移除已删除的资源
                val removedResources = folderModel.resList.filter {
                    // Matching uses the same id_type key as the book list diff, so a resource with
                    // the same id but a different type is kept.
                    deletedResourceIds.contains("${it.res_id}_${it.res_type}")
                }
                if (removedResources.isNotEmpty()) {
                    folderModel.resList.removeAll(removedResources)
                    // The total drops by the number of deleted items whose folder id is this
                    // folder, with a floor of 0. For example, a total of 5 with two such items
                    // becomes 3, and with none the total is left unchanged.
                    val subSize = deletedResources.filter { it.res_folderId == folderModel.folder_id }
                        .let { if (it.isNotEmpty()) it.size else null }
                    if (subSize != null) {
                        folderModel.total = kotlin.math.max(0, folderModel.total - subSize)
                    }
                }
            }
        }
    }
}
