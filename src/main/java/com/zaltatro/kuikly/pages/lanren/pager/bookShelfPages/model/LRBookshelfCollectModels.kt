package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.collection.ObservableList
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.network.objects

/** A bookshelf row of a book or programme, as the collect page reads and selects it. */
interface ILRBookshelfResource {
    val res_id: Long
    val res_type: BaseEntityType
    val res_folderId: Long
    var res_selected: Boolean
}

/** A listen folder on the collect page, as the page reads and selects it. */
interface ILRBookshelfListenFolder {
    val folder_id: Long
    val folder_editable: Boolean
    val folder_resList: ObservableList<LRBookshelfResourceModel>
    var folder_selected: Boolean
}

/**
 * A listen folder: its title, the line under it (when it was updated, or who made it), how many
 * resources it holds and the first of them, and whether the user may edit (delete or uncollect) it.
 */
class LRBookshelfListenFolderModel : ILRBookshelfListenFolder {
    var id: Long = 0
    var title by observable("")
    var subtitle by observable("")
    var total by observable(0)
    var headPic: String = ""
    /** The server's flag of the folder. */
    var type: Int = 0
    val resList by observableList<LRBookshelfResourceModel>()
    var selected by observable(false)
    var editable = true
    var createdUserId: Long = 0
    var collectionCreateTime: Long = 0

    override val folder_id: Long get() = id
    override val folder_editable: Boolean get() = editable
    override val folder_resList: ObservableList<LRBookshelfResourceModel> get() = resList
    override var folder_selected: Boolean
        get() = selected
        set(value) { selected = value }
}

/**
 * A collected book or programme as the server lists it (the collect list and a folder's books):
 * its id and entity type, name, cover, sections, state (2 ended), the folder it is in, and the
 * line the server gives under its name ([lastFolderName]).
 */
class CollectBook(
    val id: Long = 0,
    val entityType: Int = 0,
    val name: String = "",
    val cover: String = "",
    val sections: Int = 0,
    val state: Int = 0,
    val folderId: Long = 0,
    val lastFolderName: String = "",
) {
    companion object {
        fun fromJson(json: JSONObject) = CollectBook(
            json.optLong("id"),
            json.optInt("entityType"),
            json.optString("name"),
            json.optString("cover"),
            json.optInt("sections"),
            json.optInt("state"),
            json.optLong("folderId"),
            json.optString("lastFolderName"),
        )

        fun listOf(json: JSONObject?, key: String = "list"): List<CollectBook> = json?.optJSONArray(key).objects().map { fromJson(it) }
    }
}
