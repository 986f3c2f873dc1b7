/*
 * Holds the bookshelf's collected-music state for a page: observable tab items, a paged song list
 * with its footer text, and loading flags. Both reload and loadMore go through loadMusicList,
 * which fetches one page via requestCollectMusicList and then either replaces the list or appends
 * to it, matching rows by songMid. Each request turns the bridge's callback-based BaseRequest into
 * a suspend call. A generation counter lets a newer load make an older in-flight result be
 * ignored. Uncollecting sends the comma-joined song ids and, only on success, removes those songs
 * locally and recounts the footer.
 */
package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.model.LRMusic
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.coroutines.launch
import com.zaltatro.kuikly.pages.lanren.component.pageBar.PageBarItem
import com.zaltatro.kuikly.pages.lanren.data.DataResult
import com.zaltatro.kuikly.pages.lanren.data.EmptyDataResult
import com.zaltatro.kuikly.pages.lanren.module.LRBridgeModule
import com.zaltatro.kuikly.pages.lanren.network.BaseRequest
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfMusicModel
import com.zaltatro.kuikly.pages.lanren.utils.LogUtils
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import request.CollectMusicRequest
import request.UserOperateRequest
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import codec.JsonCodec
import network.NetworkMonitor

/**
 * The list and flag properties are observable delegates, so assigning to them or changing their
 * contents is what the page reacts to.
 */
class LRBookshelfCollectViewModel(private val bridge: LRBridgeModule) {
    private val logTag = "LRBookshelfCollectViewModel"

    /** The view model of [page], asking through its bridge. */
    constructor(page: BasePage) : this(page.lrBridgeModule)
    
    var pageBarList by observableList<PageBarItem>()
    var musicList by observableList<LRBookshelfMusicModel>()
    var musicListFooterText by observable("")
    
    // 加载状态
    var isLoading by observable(false)
    var hasMoreData by observable(true)
    
    /**
     * Last page whose items were applied; loadMore asks for page + 1, and this changes only after
     * a successful response.
     */
    private var page = 1
    private val pageSize = 30
    /**
     * Bumped by every load that passes the guard. For example, if reload starts while page 3 is
     * loading, the counter goes from 3 to 4, so the page-3 response, still holding 3, is dropped.
     */
    private var loadGeneration = 0
    
    /**
     * Yields one tab, or two when feelEnabled; diffUpdate changes only the entries that differ.
     */
    fun refreshPageBars(feelEnabled: Boolean) {
        val tempList = mutableListOf<PageBarItem>().apply {
            add(PageBarItem("听书", ""))
            if (feelEnabled) {
                add(PageBarItem("音乐", ""))
            }
        }
        pageBarList.diffUpdate(tempList)
    }
    
    /**
     * 重新加载收藏音乐列表（从第一页开始）
     */
    suspend fun reload() {
        page = 1
        // Re-enables loadMore after an earlier empty page or failure had turned it off.
        hasMoreData = true
        loadMusicList(page)
    }
    
    /**
     * 加载更多
     */
    suspend fun loadMore() {
        // Stops paging past the end and stops a second next-page request while one is running.
        if (!hasMoreData || isLoading) return
        loadMusicList(page + 1)
    }
    
    /**
     * 加载音乐列表
     * @param page 页码
     */
    private suspend fun loadMusicList(page: Int) {
        // Checked again here because reload skips the guard in loadMore. A later-page call made while a
        // request is in flight returns without requesting; a first-page load supersedes it.
        if (isLoading && page != 1) return
        val generation = ++loadGeneration
        
        isLoading = true
        // Only a toast is shown; the request is still attempted.
        if (!NetworkMonitor.isNetworkAvailable()) {
            bridge.showToast("当前无网络，请检查网络设置")
        }
        
        try {
            val result = requestCollectMusicList(page, pageSize)
            // A superseded load returns here before touching any state, and its finally block also
            // leaves isLoading to the newer load.
            if (generation != loadGeneration) return
            
            if (result.status == 0 && result.data != null) {
                val newList = result.data.items.map { music ->
                    LRBookshelfMusicModel(music)
                }
                
                // The first page replaces the whole list; later pages are appended to a copy that
                // is then diffed against the shown list.
                if (page == 1) {
                    musicList.diffUpdate(newList) { old, new ->
                        old.music.songMid == new.music.songMid
                    }
                } else {
                    val mergedList = musicList.toMutableList()
                    mergedList.addAll(newList)
                    musicList.diffUpdate(mergedList) { old, new ->
                        old.music.songMid == new.music.songMid
                    }
                }
                
                // Only an empty page ends paging, so a last page shorter than pageSize still costs
                // one more request that returns zero items.
                hasMoreData = newList.isNotEmpty()
                this.page = page
                
                // Counts the whole merged list, not just this page.
                musicListFooterText = "共${musicList.size}首音乐"
            } else {
                LogUtils.e(logTag, "请求失败，status is ${result.status}, msg: ${result.msg}")
                // Turns loadMore off until the next reload.
                hasMoreData = false
            }
        } catch (e: Exception) {
            LogUtils.e(logTag, "loadMusicList异常: ${e.message}")
            // The null response and decode errors from requestCollectMusicList arrive here as
            // exceptions.
            if (generation == loadGeneration) hasMoreData = false
        } finally {
            // Cleared on every path of the latest load, including exceptions. Otherwise later loads would stay
            // blocked.
            if (generation == loadGeneration) isLoading = false
        }
    }
    
    /**
     * 获取收藏音乐列表
     *
     * @param page 页码
     * @param num 每页数量
     * @return 收藏音乐数据
     */
    private suspend fun requestCollectMusicList(page: Int, num: Int): DataResult<CollectMusicData> {
        // Suspends until the callback fires. A null response or a decode error resumes with an
        // exception, and a decoded result is returned even when its status is non-zero.
        return suspendCoroutine { continuation ->
            val req = CollectMusicRequest(page = page, num = num)
            req.setApiName("bookshelf_collect_music")
            BaseRequest(bridge)
                .withTarget(req)
                .execute { response ->
                    if (response == null) {
                        continuation.resumeWithException(Exception("请求失败，response is null"))
                        return@execute
                    }
                    try {
                        continuation.resume(
                            JsonCodec.decodeDataResult(
                                DataResult.serializer(CollectMusicData.serializer()),
                                response.toString()
                            )
                        )
                    } catch (e: Throwable) {
                        continuation.resumeWithException(e)
                    }
                }
        }
    }

    /**
     * 用户行为操作（取消收藏等）
     * 
     * @param operateType 操作类型
     * @param songMids 逗号分隔的歌曲ID
     * @return 操作结果
     */
    private suspend fun requestUserOperate(operateType: Int, songMids: String): DataResult<EmptyDataResult> {
        // Same bridging as requestCollectMusicList; Throwable is caught so a decode error surfaces
        // to the caller rather than escaping the callback.
        return suspendCoroutine { continuation ->
            val req = UserOperateRequest(operateType, songMids)
            BaseRequest(bridge)
                .withTarget(req)
                .execute { response ->
                    if (response == null) {
                        continuation.resumeWithException(Exception("请求失败，response is null"))
                        return@execute
                    }
                    try {
                        continuation.resume(
                            JsonCodec.decodeDataResult(
                                DataResult.serializer(EmptyDataResult.serializer()),
                                response.toString()
                            )
                        )
                    } catch (e: Throwable) {
                        continuation.resumeWithException(e)
                    }
                }
        }
    }

    /**
     * 批量取消收藏音乐
     * @param musicList 要取消收藏的音乐列表
     */
    suspend fun uncollectMusic(musicList: List<LRMusic>) {
        // 获取歌曲ID列表
        val songMids = musicList.joinToString(",") { it.songMid }
        
        // 调用API取消收藏
        val result = requestUserOperate(6, songMids) // operateType=6 表示取消收藏
        
        // Throws before any local change, so a rejected request leaves the shown list as it was.
        if (result.status != 0) {
            throw Exception("批量取消收藏失败，status is ${result.status}, msg: ${result.msg}")
        }
        
        // 从列表中移除已取消收藏的音乐
        val musicMids = musicList.map { it.songMid }.toSet()
        // The parameter shadows the property, so this.musicList is needed to reach the shown list.
        val itemsToRemove = this.musicList.filter { music -> 
            music.music.songMid in musicMids 
        }
        this.musicList.removeAll(itemsToRemove)
        
        // 更新页脚文本
        updateFooterText()
    }
    
    /**
     * Exposed as a read-only List view of the observable list.
     */
    fun getPageBarList(): List<PageBarItem> = pageBarList

    fun getMusicList(): List<LRBookshelfMusicModel> = musicList

    /** Uncollects the selected songs; a failure leaves the list as it was. */
    fun uncollectSelected() {
        // Takes the songs whose rows are marked selected.
        val selected = musicList.filter { it.selected }.map { it.music }
        if (selected.isEmpty()) return
        // Runs detached, so the caller returns at once and never sees the result; errors are only
        // logged.
        GlobalScope.launch {
            try {
                uncollectMusic(selected)
            } catch (e: Exception) {
                LogUtils.e(logTag, "uncollectSelected异常: ${e.message}")
            }
        }
    }

    /** The user changed: the songs shown are dropped and the first page is loaded for the new user. */
    suspend fun reinitMusicData() {
        // Cleared before the request so the previous user's songs are not shown while it runs, and
        // the footer reads a count of 0 until the page arrives.
        musicList.clear()
        updateFooterText()
        reload()
    }

    /**
     * 更新页脚文本
     */
    private fun updateFooterText() {
        musicListFooterText = "共${musicList.size}首音乐"
    }
}
