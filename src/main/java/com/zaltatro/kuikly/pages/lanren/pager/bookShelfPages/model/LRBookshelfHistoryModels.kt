package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.model.LRBookState

/**
 * A book or programme on the bookshelf: what it is, whether it has ended, whether the user is told
 * of its updates, the folder it was collected into, and whether it is selected while editing.
 */
class LRBookshelfResourceModel() : ILRBookshelfResource {
    override var res_id: Long = 0
    override var res_type: BaseEntityType = BaseEntityType.UNKNOWN
    var res_name: String = ""
    var res_cover: String = ""
    var res_end: Boolean = false
    var res_sections: Int = 0
    /** The line under the name (the collect lists: where the user got to, or the folder's name). */
    var res_desc: String = ""
    override var res_folderId: Long = 0
    var res_receiveUpdate by observable(false)
    override var res_selected by observable(false)

    /** A collected book or programme, with [desc] as the line under its name. */
    constructor(book: CollectBook, desc: String) : this() {
        res_id = book.id
        res_type = BaseEntityType.fromValue(book.entityType)
        res_name = book.name
        res_cover = book.cover
        res_sections = book.sections
        res_end = book.state == 2
        res_folderId = book.folderId
        res_desc = desc
    }

    // The names the collect page's view model sets them by.
    var id: Long get() = res_id; set(value) { res_id = value }
    var type: BaseEntityType get() = res_type; set(value) { res_type = value }
    var folderId: Long get() = res_folderId; set(value) { res_folderId = value }
    var name: String get() = res_name; set(value) { res_name = value }
    var cover: String get() = res_cover; set(value) { res_cover = value }
    var sections: Int get() = res_sections; set(value) { res_sections = value }
    var state: LRBookState
        get() = if (res_end) LRBookState.FINISHED else LRBookState.SERIALIZING
        set(value) { res_end = value == LRBookState.FINISHED }

    companion object {
        fun fromJson(json: JSONObject) = LRBookshelfResourceModel().apply {
            res_id = json.optLong("id")
            res_type = BaseEntityType.fromValue(json.optInt("entityType"))
            res_name = json.optString("name")
            res_cover = json.optString("cover")
            res_end = json.optInt("state") == 2
            res_receiveUpdate = json.optInt("receiveUpdate") == 1
        }
    }
}

/** A book of the reading history, and whether it is selected while editing. */
class LRBookshelfReadModel {
    var read_id: Long = 0
    var read_name: String = ""
    var read_selected by observable(false)

    companion object {
        fun fromJson(json: JSONObject) = LRBookshelfReadModel().apply {
            read_id = json.optLong("id")
            read_name = json.optString("name")
        }
    }
}
