/*
 * Holds one search result resource, with its text, counters, ids, tags and advantages, in reactive
 * properties and builds it from JSON. The instance decode reads each field by key into a fresh
 * object and leaves the receiver untouched. It hands the nested tags and advantages arrays to
 * TagView and AdvantageView. The companion's decodeList applies that decode to each element of a
 * named array, and the companion decode calls it on a throwaway instance.
 */
package com.zaltatro.kuikly.pages.lanren.pager.searchUserHomePage.searchPageList.model

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable
import com.tencent.kuikly.core.reactive.handler.observableList

class SearchResourceDetailView : JsonSerializable<SearchResourceDetailView> {
    var overallPos by observable<Int>(0)
    var announcer by observable<String>("")
    var author by observable<String>("")
    var cover by observable<String>("")
    var desc by observable<String>("")
    var hot by observable<Int>(0)
    var id by observable<Long>(0)
    var name by observable<String>("")
    var sort by observable<Int>(0)
    var state by observable<Int>(0)
    var recReason by observable<String>("")
    var shortRecReason by observable<String>("")
    var nickName by observable<String>("")
    var source by observable<Int>(0)
    var userId by observable<Long>(0)
    var tags by observableList<TagView>()
    var plays by observable<Int>(0)
    var entityType by observable<BaseEntityType>(BaseEntityType.UNKNOWN)
    var typeName by observable<String>("")
    var isCollected by observable<Boolean>(false)
    /**
     * Starts as null, but decode overwrites it with whatever optInt returns for "pt".
     */
    var pt by observable<Int?>(null)
    var url by observable<String>("")
    var advantages by observableList<AdvantageView>()
    var enableIncent by observable<Boolean>(false)

    override fun decode(data: JSONObject?): SearchResourceDetailView? {
        // A null object yields null, and decodeList then drops such entries through filterNotNull.
        if (data == null) return null
        return SearchResourceDetailView().also {
            it.overallPos = data.optInt("overallPos")
            it.announcer = data.optString("announcer")
            it.author = data.optString("author")
            it.cover = data.optString("cover")
            it.desc = data.optString("desc")
            it.hot = data.optInt("hot")
            it.id = data.optLong("id")
            it.name = data.optString("name")
            it.sort = data.optInt("sort")
            it.state = data.optInt("state")
            it.recReason = data.optString("recReason")
            it.shortRecReason = data.optString("shortRecReason")
            it.nickName = data.optString("nickName")
            it.source = data.optInt("source")
            it.userId = data.optLong("userId")
            // Nested lists are appended to the fresh object's initially empty observable lists, so
            // each decode builds them from scratch.
            it.tags.addAll(TagView.decodeList(data, "tags").asList())
            it.entityType = BaseEntityType.fromValue(data.optInt("entityType"))
            it.typeName = data.optString("typeName")
            it.plays = data.optInt("plays")
            it.isCollected = data.optBoolean("isCollected")
            it.pt = data.optInt("pt")
            it.url = data.optString("url")
            it.advantages.addAll(AdvantageView.decodeList(data, "advantages").asList())
            it.enableIncent = data.optBoolean("enableIncent")
        }
    }

    companion object {
        fun decodeList(data: JSONObject?, key: String): Array<SearchResourceDetailView> {
            // When data is null or optJSONArray yields null, the result is an empty array.
            // Otherwise each element is cast to JSONObject? and decoded, and null results are
            // filtered out, so the output can be shorter than the JSON array.
            val array = data?.optJSONArray(key) ?: return emptyArray()
            return ArrayList<SearchResourceDetailView?>().apply {
                for (i in 0 until array.length()) {
                    add(SearchResourceDetailView().decode(data = array.opt(i) as JSONObject?))
                }
            }.filterNotNull().toTypedArray()
        }

        fun decode(data: JSONObject?): SearchResourceDetailView? {
            return SearchResourceDetailView().decode(data = data)
        }
    }
}
