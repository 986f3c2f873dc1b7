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
    var imageName: String = "",
    var fallbackImageName: String = "",
    var backgroundImage: String = "",
) {
    fun level(): VipLevel = level

    fun vipLevel(): VipLevel = level

    fun color(): String = color

    fun requiredGrowth(): Long = requiredGrowth

    /** The level's badge art (page assets), its still fallback and the page background behind it. */
    fun imageName(): String = imageName

    fun fallbackImageName(): String = fallbackImageName

    fun backgroundImage(): String = backgroundImage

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
                imageName = data.optString("imageName"),
                fallbackImageName = data.optString("fallbackImageName"),
                backgroundImage = data.optString("backgroundImage"),
            )
        }

        override fun toJson(obj: VipLevelDefinition): String = JSONObject()
            .put("level", obj.level.rawValue).put("text", obj.text).put("color", obj.color).put("colorHex", obj.colorHex)
            .put("requiredGrowth", obj.requiredGrowth).put("groupId", obj.groupId).put("targetPoint", obj.targetPoint)
            .put("privilegeCardModules", obj.privilegeCardModules.toList().encodeEach { it.encode() })
            .put("imageName", obj.imageName).put("fallbackImageName", obj.fallbackImageName).put("backgroundImage", obj.backgroundImage)
            .toString()
    }
}
