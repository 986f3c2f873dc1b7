/*
 * Parses one work entry, or an array of them, from JSON into a model whose fields are observable
 * delegates. decodeList takes the array under a given key and runs each element through decode,
 * which reads every field with opt accessors, so missing keys fall back to the accessor defaults
 * instead of failing.
 */
package com.zaltatro.kuikly.pages.lanren.pager.userHomePage.bookPageList.model

import com.zaltatro.kuikly.pages.lanren.base.BaseEntityType
import com.zaltatro.kuikly.pages.lanren.base.model.JsonSerializable
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.handler.observable

/** 书单列表数据 */
class UserPageBookItemModel : JsonSerializable<UserPageBookItemModel> {

    companion object {
        /** 批量解析 */
        fun decodeList(data: JSONObject?, key: String): Array<UserPageBookItemModel> {
            // A null object or a missing key yields an empty array.
            val array = data?.optJSONArray(key) ?: return emptyArray()
            // Null elements decode to null and are dropped, so an array [a, null, b] gives two
            // models.
            return List(array.length()) { i ->
                val json = array.opt(i) as JSONObject?
                decode(json)
            }.filterNotNull().toTypedArray()
        }

        /**
         * Decoding lives on the instance, so a throwaway model is created to call it.
         */
        fun decode(data: JSONObject?) = UserPageBookItemModel().decode(data)
    }

    /**
     * Returns a new model instead of filling this one; only null input returns null.
     */
    override fun decode(data: JSONObject?): UserPageBookItemModel? {
        if (data == null) return null

        val model = UserPageBookItemModel()
        model.entityId = data.optLong("entityId")
        // The raw int is mapped to a BaseEntityType through fromValue.
        model.entityType = BaseEntityType.fromValue(data.optInt("entityType"))
        model.name = data.optString("name")
        model.cover = data.optString("cover")
        model.announcer = data.optString("announcer")
        model.plays = data.optString("plays")
        model.state = data.optInt("state")
        model.updateTime = data.optLong("updateTime")
        model.desc = data.optString("desc")
        model.isCollected = data.optBoolean("isCollected")
        model.enableIncent = data.optBoolean("enableIncent")
        return model
    }

    /** 资源类型 */
    var entityType by observable(BaseEntityType.UNKNOWN)

    /** 资源ID */
    var entityId by observable(0L)

    /** isCollected under the view model's name. */
    var collected: Boolean
        /**
         * Reads and writes isCollected, so both names share one stored value.
         */
        @JvmName("collectedFlag") get() = isCollected
        @JvmName("assignCollected")
        set(value) {
            isCollected = value
        }

    /** 专辑名称 */
    var name by observable("")

    /** 专辑封面 */
    var cover by observable("")

    /** 专辑主播 */
    var announcer by observable("")

    /** 播放量 */
    var plays by observable("")

    /** 更新状态 */
    var state by observable(0)

    /** 更新时间 */
    var updateTime by observable(0L)

    /** 专辑简介 */
    var desc by observable("")

    /** 是否收藏 */
    var isCollected by observable(false)

    /** 是否支持激励, 默认不支持 */
    var enableIncent by observable(false)
}
