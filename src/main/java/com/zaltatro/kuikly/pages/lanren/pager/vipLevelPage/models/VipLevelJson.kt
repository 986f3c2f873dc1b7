package com.zaltatro.kuikly.pages.lanren.pager.vipLevelPage.models

import com.tencent.kuikly.core.nvi.serialization.json.JSONArray
import com.tencent.kuikly.core.nvi.serialization.json.JSONObject

// JSON reading and writing shared by the level page's models: the level configs, tasks, profile
// and equipment the level APIs send.

internal fun <T> JSONArray?.decodeEach(decode: (JSONObject) -> T): List<T> {
    this ?: return emptyList()
    return (0 until length()).mapNotNull { i -> optJSONObject(i)?.let(decode) }
}

internal fun <T> List<T>.encodeEach(encode: (T) -> JSONObject): JSONArray =
    JSONArray().also { array -> forEach { array.put(encode(it)) } }

/** A map keyed by level number ("1", "2" ...), as the profile and comparison send it. */
internal fun <V> JSONObject?.levelMap(value: (JSONObject, String) -> V): Map<VipLevel, V> {
    this ?: return emptyMap()
    val map = LinkedHashMap<VipLevel, V>()
    keys().forEach { key -> map[VipLevel.fromString(key)] = value(this, key) }
    return map
}

internal fun <V> Map<VipLevel, V>.encodeLevelMap(): JSONObject =
    JSONObject().also { json -> forEach { (level, v) -> json.put(level.rawValue.toString(), v) } }
