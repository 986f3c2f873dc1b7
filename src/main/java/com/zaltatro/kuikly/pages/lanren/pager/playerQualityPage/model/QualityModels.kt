package com.zaltatro.kuikly.pages.lanren.pager.playerQualityPage.model

import codec.JsonCodec
import com.tencent.kuikly.core.nvi.serialization.json.JSONArray
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.collection.ObservableList

/** An audio quality level, by the number the app's player and downloads use for it (1 standard ... 4 the SVIP level). */
enum class ResQualityLevel(val rawValue: Int) {
    NORMAL(1),
    HIGH(2),
    SUPER(3),
    MASTER(4);

    companion object {
        /** The level of [value]; unknown numbers are NORMAL. */
        fun from(value: Int): ResQualityLevel = values().firstOrNull { it.rawValue == value } ?: NORMAL
    }
}

/** Who may use a quality: everyone, VIP members or SVIP members (the "tag" of a quality). */
enum class ResQualityTag(val rawValue: Int) {
    FREE(0),
    VIP(1),
    SVIP(2),
}

/** One quality a resource offers: its level, who may use it, its name and description. */
data class QualityItem(
    val type: ResQualityLevel,
    val tag: Int,
    val name: String,
    val description: String,
) {
    /** The text shown for this quality once chosen. */
    val selectedText: String get() = name

    /** The quality that playing with this choice ends up with (the choice itself). */
    val finalQuality: QualityItem get() = this

    companion object {
        fun fromJson(obj: JSONObject): QualityItem = QualityItem(
            ResQualityLevel.from(obj.optInt("type", ResQualityLevel.NORMAL.rawValue)),
            obj.optInt("tag", ResQualityTag.FREE.rawValue),
            obj.optString("name"),
            obj.optString("description"),
        )

        fun toJson(item: QualityItem): JSONObject = JSONObject()
            .put("type", item.type.rawValue).put("tag", item.tag)
            .put("name", item.name).put("description", item.description)
    }
}

/** The qualities the server offers for playing: {"qualityList": [{type, tag, name, description}]}. */
class ResQualityEffectModel(val qualityList: ObservableList<QualityItem> = ObservableList()) {
    companion object : JsonCodec<ResQualityEffectModel> {
        override fun fromJson(json: String): ResQualityEffectModel {
            val array = JSONObject(json).optJSONArray("qualityList") ?: JSONArray()
            val list = ObservableList<QualityItem>()
            for (i in 0 until array.length()) {
                array.optJSONObject(i)?.let { list.add(QualityItem.fromJson(it)) }
            }
            return ResQualityEffectModel(list)
        }

        override fun toJson(obj: ResQualityEffectModel): String {
            val array = JSONArray()
            obj.qualityList.forEach { array.put(QualityItem.toJson(it)) }
            return JSONObject().put("qualityList", array).toString()
        }
    }
}
