package com.zaltatro.kuikly.pages.lanren.pager.childrenIpPage.models

import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** One children's IP of the channel: its id, name, cover, and the app screen (pt) it opens. */
data class ChildrenIpItem(val id: Long, val name: String, val cover: String, val pt: Int)

/** The children's IPs of a channel, as the server answers them: {"list": [{id, name, cover, pt}]}. */
class ChildrenIpPageResult(val list: List<ChildrenIpItem>) {
    companion object {
        /** The result in [json]; none when it holds no IP. */
        fun fromJson(json: String): ChildrenIpPageResult? {
            val array = JSONObject(json).optJSONArray("list") ?: return null
            val items = (0 until array.length()).mapNotNull { i ->
                array.optJSONObject(i)?.let { ChildrenIpItem(it.optLong("id"), it.optString("name"), it.optString("cover"), it.optInt("pt")) }
            }
            return if (items.isEmpty()) null else ChildrenIpPageResult(items)
        }
    }
}
