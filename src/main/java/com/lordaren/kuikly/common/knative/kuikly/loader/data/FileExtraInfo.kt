/*
 * Parses a resource's fileExtra JSON into version code, version name and snapshot flag, and keeps
 * the raw text in original. fromExtra never returns null: a null resource, a null extra or
 * unparseable JSON each yield a default instance with versionCode 0 and isSnapshot false.
 */
package com.lordaren.kuikly.common.knative.kuikly.loader.data

import com.google.gson.annotations.SerializedName
import com.tencent.rdelivery.reshub.api.IRes
import com.lordaren.kuikly.common.knative.extension.GsonProvider
import logging.KuiklyLogger

internal class FileExtraInfo {
    @SerializedName("kuikly_vercode")
    var versionCode: Int = 0

    @SerializedName("kuikly_version")
    var versionName: String? = null

    @SerializedName("kuikly_snapshot")
    var isSnapshot: Boolean = false

    /**
     * Transient, so Gson neither fills nor writes it; it holds the raw extra text.
     */
    @Transient
    var original: String? = null

    override fun toString(): String {
        return "{'kuikly_vercode': '${versionCode}, kuikly_version': '${versionName}, kuikly_snapshot': '${isSnapshot}}"
    }

    companion object {
        @JvmStatic
        fun fromExtra(res: IRes?): FileExtraInfo {
            val extra = res?.fileExtra
            // 以json字符串进行潜在存储
            // "{\"kuikly_snapshot\":true,\"kuikly_vercode\":100,\"kuikly_version\":\"v1.0.0\"}"
            if (extra != null) {
                val info: FileExtraInfo? = try {
                    GsonProvider.getGson().fromJson(extra, FileExtraInfo::class.java)
                } catch (e: Exception) {
                    KuiklyLogger.error("JSON", "fromJson failed!", e)
                    null
                }
                if (info != null) {
                    info.original = extra
                    return info
                }
            }
            // Reached on a null extra or a failed parse; original is "" only when extra was null,
            // otherwise the unparsed text is kept.
            return FileExtraInfo().also { it.original = extra ?: "" }
        }
    }
}
