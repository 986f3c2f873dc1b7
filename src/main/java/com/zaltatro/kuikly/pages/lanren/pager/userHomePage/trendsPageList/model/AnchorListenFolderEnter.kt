/*
 * Decodes a folder entry (id, name, cover, collection and entity counts, type) from a JSONObject
 * with the same pattern: null in gives null out, errors are logged and give null, and a companion
 * decode calls the instance method on a default object.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.log.KLog
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

data class AnchorListenFolderEnter(
    val folderId: Long = 0,
    val name: String = "",
    val cover: String = "",
    val collectionCount: Int = 0,
    val entityCount: Int = 0,
    var folderType: Int = 0,
) : JsonSerializable<AnchorListenFolderEnter> {

    /**
     * The receiver's own values are ignored; a fresh object is built only from data.
     */
    override fun decode(data: JSONObject?): AnchorListenFolderEnter? {
        if (data == null) return null
        return try {
            AnchorListenFolderEnter(
                folderId = data.optLong("folderId"),
                name = data.optString("name"),
                cover = data.optString("cover"),
                collectionCount = data.optInt("collectionCount"),
                entityCount = data.optInt("entityCount"),
                folderType = data.optInt("folderType")
            )
        } catch (e: Exception) {
            KLog.e("AnchorListenFolderEnter", "decode error ${e.message}")
            null
        }
    }

    companion object {
        fun decode(data: JSONObject?): AnchorListenFolderEnter? {
            return AnchorListenFolderEnter().decode(data)
        }
    }
}
