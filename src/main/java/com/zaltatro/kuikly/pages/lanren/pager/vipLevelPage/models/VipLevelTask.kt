package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

import codec.JsonCodec
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

/** Where a task leads when it is tapped. */
class VipLevelTaskConfig(var route: String = "")

/** What a task's button says in one status, where the server names it. */
class VipLevelTaskStatusDefinition(var text: String = "")

/**
 * A growth task: its id, kind, title, subtitle and reward, its status (changed in place as it is
 * signed in or submitted) and its config.
 */
class VipLevelTask(
    var id: Long = 0L,
    var type: VipLevelTaskType = VipLevelTaskType.UNDEFINE,
    var title: String = "",
    var subtitle: String = "",
    var reward: String = "",
    var status: VipLevelTaskStatus = VipLevelTaskStatus.UNFINISHED,
    var config: VipLevelTaskConfig? = null,
    var definitions: Map<VipLevelTaskStatus, VipLevelTaskStatusDefinition> = emptyMap(),
) {
    val taskType: VipLevelTaskType
        get() = type

    val taskId: Long
        get() = id

    companion object : JsonCodec<VipLevelTask> {
        /** The codec a list of tasks is read through. */
        val typeRef: JsonCodec<VipLevelTask> get() = this

        override fun fromJson(json: String): VipLevelTask {
            val data = JSONObject(json)
            return VipLevelTask(
                id = data.optLong("id"),
                type = VipLevelTaskType.fromRawValue(data.optInt("type")),
                title = data.optString("title"),
                subtitle = data.optString("subtitle"),
                reward = data.optString("reward"),
                status = VipLevelTaskStatus.fromRawValue(data.optInt("status")),
                config = data.optJSONObject("config")?.let { VipLevelTaskConfig(it.optString("route")) },
                definitions = data.optJSONObject("definitions").statusMap(),
            )
        }

        override fun toJson(obj: VipLevelTask): String = JSONObject()
            .put("id", obj.id).put("type", obj.type.rawValue).put("title", obj.title).put("subtitle", obj.subtitle)
            .put("reward", obj.reward).put("status", obj.status.rawValue)
            .put("config", obj.config?.let { JSONObject().put("route", it.route) })
            .put("definitions", JSONObject().also { json ->
                obj.definitions.forEach { (status, def) -> json.put(status.rawValue.toString(), JSONObject().put("text", def.text)) }
            })
            .toString()

        /** Button texts keyed by status number ("2": {"text": ...}). */
        private fun JSONObject?.statusMap(): Map<VipLevelTaskStatus, VipLevelTaskStatusDefinition> {
            this ?: return emptyMap()
            val map = LinkedHashMap<VipLevelTaskStatus, VipLevelTaskStatusDefinition>()
            keys().forEach { key ->
                val status = key.toIntOrNull()?.let { VipLevelTaskStatus.fromRawValue(it) } ?: return@forEach
                map[status] = VipLevelTaskStatusDefinition(optJSONObject(key)?.optString("text") ?: "")
            }
            return map
        }
    }
}
