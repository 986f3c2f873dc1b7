package com.zaltatro.kuikly.pages.lanren.pager.bookShelfPages.model

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable

/**
 * A book or programme on the bookshelf: what it is, whether it has ended, whether the user is told
 * of its updates, and whether it is selected while editing.
 */
class LRBookshelfResourceModel {
    var res_id: Long = 0
    var res_type: Int = 0
    var res_name: String = ""
    var res_cover: String = ""
    var res_end: Boolean = false
    var res_receiveUpdate by observable(false)
    var res_selected by observable(false)

    companion object {
        fun fromJson(json: JSONObject) = LRBookshelfResourceModel().apply {
            res_id = json.optLong("id")
            res_type = json.optInt("entityType")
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
