package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.collect

import codec.JsonCodec
import com.tencent.kuikly.core.base.ComposeAttr
import com.tencent.kuikly.core.base.ComposeEvent
import com.tencent.kuikly.core.base.ViewContainer
import com.tencent.kuikly.core.nvi.serialization.json.JSONArray
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.zaltatro.kuikly.pages.lanren.base.model.LRMusic
import com.zaltatro.kuikly.pages.lanren.network.objects
import com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model.CollectBook

/** The collect page's attr: whether its music tab shows, and whether the user may select (edit). */
class LRBookshelfCollectAttr : ComposeAttr() {
    /** The music tab shows beside the listening one unless the host turns it off. */
    var musicEnabled by observable(true)
    var showBottomBar by observable(true)

    fun getRefreshFlag(): Boolean = musicEnabled
}

/** What the collect page tells the bookshelf: the shown tab with its selection, and the selection's text. */
class LRBookshelfCollectEvent : ComposeEvent() {
    var onPageSelectedCallback: (Int, Int) -> Unit = { _, _ -> }
    var onSelectionText: (String) -> Unit = {}
}

/** The collect page's listening part: the tab it opens on and whether it is being edited. */
class LRBookshelfCollectBookPageAttr : ComposeAttr() {
    var defaultIndex by observable(0)
    var isEditing by observable(false)
}

/** The listening part's tabs, in the order of its page bar. */
enum class Tab {
    AUDIOBOOK,
    MINE_FOLDER,
    COLLECT_FOLDER;

    companion object {
        fun fromIndex(index: Int): Tab = values().getOrElse(index) { AUDIOBOOK }
    }
}

/** Adds the collect page's listening part (collected books and listen folders). */
object CollectBookListBuilder {
    fun build(container: ViewContainer<*, *>, init: LRBookshelfCollectBookPage.() -> Unit) =
        container.addChild(LRBookshelfCollectBookPage(), init)
}

/** The "data" of the collected songs' reply: the songs of the page asked for. */
class CollectMusicData(val items: List<LRMusic> = emptyList()) {
    companion object : JsonCodec<CollectMusicData> {
        override fun fromJson(json: String): CollectMusicData =
            CollectMusicData(JSONObject(json).optJSONArray("items").objects().map { LRMusic.fromJson(it) })

        override fun toJson(obj: CollectMusicData): String {
            val items = JSONArray()
            obj.items.forEach { items.put(JSONObject(LRMusic.toJson(it))) }
            return JSONObject().put("items", items).toString()
        }

        fun serializer(): JsonCodec<CollectMusicData> = this
    }
}

/** One resource of a listen folder: id, entity type, name, cover, sections and state (2 ended). */
class FolderEntity(
    val id: Long,
    val entityType: Int,
    val name: String,
    val cover: String,
    val sections: Int,
    val state: Int,
) {
    companion object {
        fun fromJson(json: JSONObject) = FolderEntity(
            json.optLong("id"),
            json.optInt("entityType"),
            json.optString("name"),
            json.optString("cover"),
            json.optInt("sections"),
            json.optInt("state"),
        )
    }
}

/** The reply of a folder's resources: {"status", "msg", "data": {"list": [...]}}. */
class FolderEntitiesResponse(val status: Int, val msg: String, val data: Data?) {
    class Data(val list: List<FolderEntity>)

    companion object {
        fun fromJson(json: String): FolderEntitiesResponse {
            val obj = JSONObject(json)
            val data = obj.optJSONObject("data")?.let { d -> Data(d.optJSONArray("list").objects().map { FolderEntity.fromJson(it) }) }
            return FolderEntitiesResponse(obj.optInt("status", -1), obj.optString("msg"), data)
        }
    }
}

/**
 * The reply of a user's listen folders: {"status", "list": [folders]}, each with its id, name,
 * maker (userId, nickName), update and collection times, entity count, cover, flag, folder type
 * (1: the user's default folder) and its first books.
 */
class ListenFolderResponse(val status: Int, val list: List<Folder>) {
    class Folder(
        val folderId: Long,
        val name: String,
        val userId: Long,
        val nickName: String,
        val updateTime: Long,
        val collectionCreateTime: Long,
        val entityCount: Int,
        val headPic: String,
        val flag: Int,
        val folderType: Int,
        val bookList: List<CollectBook>,
    )

    companion object {
        fun fromJson(json: String): ListenFolderResponse {
            val obj = JSONObject(json)
            val folders = obj.optJSONArray("list").objects().map {
                Folder(
                    it.optLong("folderId"),
                    it.optString("name"),
                    it.optLong("userId"),
                    it.optString("nickName"),
                    it.optLong("updateTime"),
                    it.optLong("collectionCreateTime"),
                    it.optInt("entityCount"),
                    it.optString("headPic"),
                    it.optInt("flag"),
                    it.optInt("folderType"),
                    CollectBook.listOf(it, "bookList"),
                )
            }
            return ListenFolderResponse(obj.optInt("status", -1), folders)
        }
    }
}
