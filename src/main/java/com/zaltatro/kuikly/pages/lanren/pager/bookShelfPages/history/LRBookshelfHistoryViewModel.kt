package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.history

import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.coroutines.GlobalScope
import com.tencent.kuikly.core.coroutines.launch
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.BasePage
import com.zaltatro.kuikly.pages.lanren.base.model.LRMusic
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerItem
import com.zaltatro.kuikly.pages.lanren.common.player.LRPlayerStatus
import com.zaltatro.kuikly.pages.lanren.component.pageBar.PageBarItem
import com.zaltatro.kuikly.pages.lanren.network.objects
import com.zaltatro.kuikly.pages.lanren.network.requestData
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfMusicModel
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfReadModel
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.LRBookshelfResourceModel

/** The history page's sub-tabs: listening (books and programmes), music and reading. */
enum class Tab {
    AUDIOBOOK,
    MUSIC,
    READ;

    companion object {
        /** The tab at [index] in new-tab mode (listening, music, reading); listening past the end. */
        fun fromIndex(index: Int): Tab = values().getOrElse(index) { AUDIOBOOK }
    }
}

/** The history page's attr: whether the bookshelf shows the music tab ("newTabMode"). */
class LRBookshelfHistoryAttr : ComposeAttr() {
    var newTabMode by observable(false)

    fun isNewTabMode(): Boolean = newTabMode
}

/** What the history page tells the bookshelf: the selection's text and count, and the shown tab. */
class LRBookshelfHistoryEvent : ComposeEvent() {
    var selectedCountText: (String) -> Unit = {}
    var selectAllChanged: (Int, Boolean) -> Unit = { _, _ -> }
    var pageChanged: (Int, Int) -> Unit = { _, _ -> }
}

/**
 * The history page's data, from the server through the page's bridge: the books and programmes
 * listened to, the songs played and the books read, a page each.
 */
class LRBookshelfHistoryViewModel(private val page: BasePage) {
    var newTabMode = false

    /** The sub-tabs: music only in new-tab mode. */
    val pageItems: List<PageBarItem>
        get() = if (newTabMode) {
            listOf(PageBarItem("听书"), PageBarItem("音乐"), PageBarItem("阅读"))
        } else {
            listOf(PageBarItem("听书"), PageBarItem("阅读"))
        }

    val resources by observableList<LRBookshelfResourceModel>()
    val musicList by observableList<LRBookshelfMusicModel>()
    val readList by observableList<LRBookshelfReadModel>()

    /** Loads the listening history; [isSync] asks the server to merge the device's records first. */
    suspend fun loadAudioBooks(isSync: Boolean) {
        val data = page.lrBridgeModule.requestData(AUDIOBOOK_URL, JSONObject().put("sync", if (isSync) 1 else 0))
        resources.diffUpdate(data.optJSONArray("list").objects().map { LRBookshelfResourceModel.fromJson(it) }) { old, new ->
            old.res_id == new.res_id && old.res_type == new.res_type
        }
    }

    suspend fun loadMusic() {
        val data = page.lrBridgeModule.requestData(MUSIC_URL)
        musicList.diffUpdate(data.optJSONArray("list").objects().map { LRBookshelfMusicModel(LRMusic.fromJson(it)) }) { old, new ->
            old.music.songMid == new.music.songMid
        }
    }

    suspend fun loadReadBooks(isSync: Boolean) {
        val data = page.lrBridgeModule.requestData(READ_URL, JSONObject().put("sync", if (isSync) 1 else 0))
        readList.diffUpdate(data.optJSONArray("list").objects().map { LRBookshelfReadModel.fromJson(it) }) { old, new ->
            old.read_id == new.read_id
        }
    }

    /** Marks the song the player plays (its entity id is the song's id); none when it plays no song. */
    fun updatePlayInfo(item: LRPlayerItem?) {
        val playing = item?.takeIf { it.entityType == BaseEntityType.MUSIC && it.status == LRPlayerStatus.PLAYING }
        musicList.forEach { it.playing = playing != null && it.music.songMid == playing.entityId.toString() }
    }

    /** Turns update reminders of [selected] on or off on the server, then on their rows. */
    suspend fun setReceiveUpdate(selected: List<LRBookshelfResourceModel>, receive: Boolean) {
        if (selected.isEmpty()) return
        val params = JSONObject()
            .put("ids", selected.joinToString(",") { it.res_id.toString() })
            .put("receive", if (receive) 1 else 0)
        page.lrBridgeModule.requestData(RECEIVE_UPDATE_URL, params, post = true)
        selected.forEach { it.res_receiveUpdate = receive }
    }

    companion object {
        const val AUDIOBOOK_URL = "/yyting/bookshelf/history/audiobook"
        const val MUSIC_URL = "/yyting/bookshelf/history/music"
        const val READ_URL = "/yyting/bookshelf/history/read"
        const val RECEIVE_UPDATE_URL = "/yyting/bookshelf/history/receiveUpdate"
    }
}

/**
 * The update-reminder button: sets the reminders of the books selected now (those not ended; the
 * page clears the selection right after); a failure changes nothing.
 */
internal fun setReceiveUpdate(viewModel: LRBookshelfHistoryViewModel, receive: Boolean) {
    val selected = viewModel.resources.filter { it.res_selected && !it.res_end }
    GlobalScope.launch {
        try {
            viewModel.setReceiveUpdate(selected, receive)
        } catch (_: Exception) {
        }
    }
}
