/*
 * Wraps a PendantInfo message as a pendant model whose id, type, priority and duration are read
 * once at construction, while the extension map is filled lazily on first use. Subclasses and
 * callers read extension entries through getExtra with the companion keys. sourceType is the only
 * mutable field, and it takes part in equality.
 */
package com.lordaren.rif.business.module.pendant.model

import proto_pendant_comm.PendantInfo

/**
 * 直播间挂件数据Model
 */
abstract class NativePendantModel(info: PendantInfo) {

    companion object {
        // 跳转链接的key
        const val KEY_JUMP_URL = "jump_url"

        // 图片链接的key
        const val KEY_PICTURE_URL = "pic_url"

        // web包地址
        const val KEY_WEB_URL = "page_url"

        //  网页参数
        const val KEY_WEB_JS_KEY = "js_key"
    }
    // 挂件id
    val id: Int = info.iPendantId

    // 挂件类型（web,picture...）
    @NativePendantType
    val type: Int = info.emPendantType

    // 挂件的优先级
    val priority: Int = info.iPriority

    // 挂件展示时长
    val duration: Int = info.iDuration

    // 扩展信息
    val extraMap: HashMap<String, String> by lazy {
        HashMap<String, String>().apply {
            // A null mapExt leaves the map empty, so getExtra then returns null for every key.
            info.mapExt?.let { putAll(info.mapExt) }
        }
    }

    // 标记是何来源，参见：NativePendantSourceType
    @NativePendantSourceType
    var sourceType = NativePendantSourceType.SERVER

    override fun equals(other: Any?): Boolean =
        if (other is NativePendantModel) {
            other.id == id &&
                    other.type == type &&
                    other.priority == priority &&
                    other.duration == duration &&
                    other.sourceType == sourceType &&
                    other.extraMap == extraMap
        } else {
            false
        }

    /**
     * The hash uses only the four numeric fields and leaves out sourceType and extraMap; this
     * still agrees with equals, because equal models share those fields.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + type
        result = 31 * result + priority
        result = 31 * result + duration
        return result
    }

    fun getExtra(key: String): String? = extraMap[key]

    override fun toString(): String {
        return "NativePendantModel(" +
                "id=$id," +
                "type=$type," +
                "priority=$priority," +
                "duration=$duration," +
                "sourceType=$sourceType," +
                "extraMap=${extraMap})"
    }
}
