package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.download

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.model.LRMusic
import com.zaltatro.kuikly.pages.lanren.component.pageBar.PageBarItem
import com.zaltatro.kuikly.pages.lanren.network.objects
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfMusicModel

/** The download page's attr: the params the bookshelf opened it with. */
class PageAttr : ComposeAttr() {
    var params by observable(JSONObject())

    fun initParams(): JSONObject = params
}

/** What the download page tells the bookshelf: the shown page and inner tab, and the selection's text. */
class PageEvent : ComposeEvent() {
    var pageChanged: (Int, Int) -> Unit = { _, _ -> }
    var selectedText: (String) -> Unit = {}

    fun pageChangeHandler(): (Int, Int) -> Unit = pageChanged
    fun selectedTextHandler(): (String) -> Unit = selectedText
}

/** A downloaded book (an album whose chapters are on the device). */
class LRBookshelfDownloadedBookModel(val json: JSONObject) {
    val parentId: Long = json.optLong("parentId")
    val parentName: String = json.optString("parentName")
    val parentCover: String = json.optString("parentCover")
    val announcer: String = json.optString("announcer")
    val count: Int = json.optInt("count")
    var selected by observable(false)
}

/** A download task: one chapter being downloaded, its progress and its state. */
class LRDownloadTaskModel(val json: JSONObject) {
    val missionId: String = json.optString("missionId")
    val parentId: Long = json.optLong("parentId")
    val parentName: String = json.optString("parentName")
    val audioName: String = json.optString("audioName")
    var totalSize by observable(json.optLong("totalSize"))
    var downloadSize by observable(json.optLong("downloadSize"))
    var status by observable(json.optString("status").toIntOrNull() ?: 0)
    var flag by observable(json.optInt("flag"))
}

/** The tasks being downloaded. */
class LRDownloadingTaskList {
    val items by observableList<LRDownloadTaskModel>()

    fun taskList(): List<LRDownloadTaskModel> = items
}

/** The downloaded song rows mark the one the player plays. */
fun LRBookshelfMusicModel.setPlaying(value: Boolean) {
    playing = value
}

/**
 * The download page's data, all from the app's side through the page's LRBridgeModule: the
 * downloaded books and songs ("已下载", one inner tab each), the tasks still downloading ("下载中"),
 * the top view's title and the count of downloads the user may still start. Each answer is
 * {code, msg, data}; an answer with another code than 0 leaves the lists as they are.
 */
class LRBookshelfDownloadViewModel(private val page: BasePage) {
    val firstPageBarList2 by observableList<PageBarItem>()
    val secondPageBarList2 = listOf(PageBarItem("听书"), PageBarItem("音乐"))

    val downloadedBooks by observableList<LRBookshelfDownloadedBookModel>()
    val downloadedMusic by observableList<LRBookshelfMusicModel>()
    private val downloadingTasks = LRDownloadingTaskList()

    var isDownloadedLoading by observable(false)
    var downloadTopViewTitle by observable("")
    var availableDownloadCount by observable(0)
    private var loadingCount = 0

    init {
        firstPageBarList2.addAll(listOf(PageBarItem("已下载"), PageBarItem("下载中")))
    }

    fun isDataLoading2(): Boolean = loadingCount > 0

    fun getDownloadedMusicList2(): List<LRBookshelfMusicModel> = downloadedMusic

    fun getDownloadingTaskList2(): LRDownloadingTaskList? = downloadingTasks

    private fun call(method: String, params: JSONObject?, onData: (JSONObject) -> Unit) {
        loadingCount++
        page.lrBridgeModule.callNative(method, params ?: JSONObject()) { result ->
            loadingCount--
            if (result != null && result.optInt("code", -1) == 0) onData(result.optJSONObject("data") ?: JSONObject())
        }
    }

    /** Loads the tasks being downloaded and the count of downloads left, then runs [done]. */
    fun initData(params: JSONObject, done: () -> Unit) {
        loadDownloadingData(done)
        setAvailableDownloadCount {}
    }

    fun loadDownloadingData(reloadAction: () -> Unit) {
        call("getDownloadRecordList", JSONObject().put("resourceType", "all")) { data ->
            downloadingTasks.items.diffUpdate(data.optJSONArray("list").objects().map { LRDownloadTaskModel(it) }) { old, new ->
                old.missionId == new.missionId
            }
            reloadAction()
        }
    }

    /** Loads the downloaded books and songs; [done] runs once both answered. */
    fun loadDownloadedData(done: () -> Unit) {
        isDownloadedLoading = true
        var pending = 2
        val finished = {
            if (--pending == 0) {
                isDownloadedLoading = false
                done()
            }
        }
        call("getAllAlbumRecordsAndCount", JSONObject().put("resourceType", "book")) { data ->
            downloadedBooks.diffUpdate(data.optJSONArray("list").objects().map { LRBookshelfDownloadedBookModel(it) }) { old, new ->
                old.parentId == new.parentId
            }
            finished()
        }
        // The songs come as their download records ("recordList"; a song's missionId is its id).
        call("getAllAlbumRecordsAndCount", JSONObject().put("resourceType", "music")) { data ->
            downloadedMusic.diffUpdate(data.optJSONArray("recordList").objects().map { LRBookshelfMusicModel(downloadedSong(it)) }) { old, new ->
                old.music.songMid == new.music.songMid
            }
            finished()
        }
    }

    private fun downloadedSong(record: JSONObject) = LRMusic().apply {
        songMid = record.optString("missionId")
        songName = record.optString("audioName")
        singerName = record.optString("announcer")
        albumCover = record.optString("audioCover")
    }

    /**
     * A task's state changed (the app's LR_EVENT_DOWNLOAD_STATE_CHANGE): the task of [missionId]
     * (else of album [parentId]) takes the new state, flag and size.
     */
    fun updateTaskState(parentId: Long, state: Int, fileSize: Long, missionId: String, flag: Int) {
        val task = downloadingTasks.items.firstOrNull { it.missionId.isNotEmpty() && it.missionId == missionId }
            ?: downloadingTasks.items.firstOrNull { it.parentId == parentId }
            ?: return
        task.status = state
        task.flag = flag
        if (fileSize > 0) task.downloadSize = fileSize
    }

    /** The top view's title (the app says what the downloads may still do for this user). */
    fun initDownloadTopViewData() {
        call("showDownloadTopView", null) { data -> downloadTopViewTitle = data.optString("title") }
    }

    fun setAvailableDownloadCount(done: () -> Unit) {
        call("getAvailableDownloadCount", null) { data ->
            availableDownloadCount = data.optInt("count")
            done()
        }
    }

    /** Deletes the selected downloaded books or songs ([resourceType] "book" / "music") on the device. */
    fun deleteDownloadedResources(resourceType: String, onSuccess: () -> Unit, onFailure: () -> Unit) {
        val list = if (resourceType == "book") {
            downloadedBooks.filter { it.selected }.map { it.json }
        } else {
            downloadedMusic.filter { it.selected }.map { JSONObject().put("missionId", it.music.songMid) }
        }
        val params = JSONObject().put("resourceType", resourceType).put("list", com.tencent.kuikly.core.nvi.serialization.json.JSONArray().apply { list.forEach { put(it) } })
        page.lrBridgeModule.deleteDownloadedResources(params) { result ->
            if (result != null && result.optInt("code", -1) == 0) onSuccess() else onFailure()
        }
    }
}
