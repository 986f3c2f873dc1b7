package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

import codec.JsonCodec
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject
import com.tencent.kuikly.core.reactive.collection.ObservableList

/**
 * One VIP level as the level configs describe it: its level, label and colours, the growth it
 * requires, the points it targets within its group and the privilege cards it unlocks. Views read
 * the fields both as properties and through the accessor functions below.
 */
class VipLevelDefinition(
    var level: VipLevel = VipLevel.v1,
    var text: String = "",
    var color: String = "#000000",
    var colorHex: String = color,
    var requiredGrowth: Long = 0L,
    var groupId: String = "",
    var targetPoint: Long = 0L,
    var privilegeCardModules: ObservableList<PrivilegeCardModule> = ObservableList(),
) {
    fun level(): VipLevel = level

    fun vipLevel(): VipLevel = level

    fun color(): String = color

    fun requiredGrowth(): Long = requiredGrowth

    companion object : JsonCodec<VipLevelDefinition> {
        /** The codec a list of definitions is read through. */
        val typeRef: JsonCodec<VipLevelDefinition> get() = this

        override fun fromJson(json: String): VipLevelDefinition {
            val data = JSONObject(json)
            val color = data.optString("color", "#000000")
            return VipLevelDefinition(
                level = VipLevel.fromRawValue(data.optInt("level", VipLevel.v1.rawValue)),
                text = data.optString("text"),
                color = color,
                colorHex = data.optString("colorHex", color),
                requiredGrowth = data.optLong("requiredGrowth"),
                groupId = data.optString("groupId"),
                targetPoint = data.optLong("targetPoint"),
                privilegeCardModules = ObservableList<PrivilegeCardModule>().apply {
                    addAll(data.optJSONArray("privilegeCardModules").decodeEach { PrivilegeCardModule.decode(it) })
                },
            )
        }

        override fun toJson(obj: VipLevelDefinition): String = JSONObject()
            .put("level", obj.level.rawValue).put("text", obj.text).put("color", obj.color).put("colorHex", obj.colorHex)
            .put("requiredGrowth", obj.requiredGrowth).put("groupId", obj.groupId).put("targetPoint", obj.targetPoint)
            .put("privilegeCardModules", obj.privilegeCardModules.toList().encodeEach { it.encode() })
            .toString()
    }
}
