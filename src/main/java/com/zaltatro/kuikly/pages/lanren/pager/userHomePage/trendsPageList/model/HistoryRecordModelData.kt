/*
 * Holds one playback history record (resource id, resource type, section name) as reactive fields
 * and builds records from JSON, either one object at a time through decode or as a whole array
 * stored under a caller-given key.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.trendsPageList.model

import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable

/**
 * 播放记录数据模型类
 */
class HistoryRecordModelData : JsonSerializable<HistoryRecordModelData> {
    
    /**
     * Declared through observable, so assigning a new value notifies Kuikly views that read this
     * field.
     */
    var resourceId by observable(0L)
    
    var resourceType by observable(0)
    
    var sectionName by observable("")

    /**
     * Leaves the receiver untouched and fills a fresh instance instead; a null data object yields
     * 0, 0 and an empty string.
     */
    override fun decode(data: JSONObject?): HistoryRecordModelData? {
        val model = HistoryRecordModelData()
        model.apply {
            resourceId = data?.optLong("resourceId") ?: 0L
            resourceType = data?.optInt("resourceType") ?: 0
            sectionName = data?.optString("sectionName") ?: ""
        }
        return model
    }

    companion object {
        fun decodeList(data: JSONObject?, key: String): Array<HistoryRecordModelData> {
            // A null object or a missing key returns an empty array rather than failing.
            val itemModels = data?.optJSONArray(key) ?: return emptyArray()
            val result = mutableListOf<HistoryRecordModelData?>()
            val length = itemModels.length()
            for (i in 0 until length) {
                result.add(HistoryRecordModelData().decode(itemModels.opt(i) as JSONObject))
            }
            return result.filterNotNull().toTypedArray()
        }

        fun decode(data: JSONObject?): HistoryRecordModelData? {
            return HistoryRecordModelData().decode(data)
        }
    }
}
