/*
 * Records the outcome of loading one resource file: status, path, elapsed time, error code, cache
 * flag, parsed extra and the resource config. Build it with withRes or withFile, then fill it
 * through status, error, cached and end, which each return the same instance so calls chain.
 * Status is stored as a LocalResStatus ordinal, and toString converts it back through
 * KuiklyLoaderExt.
 */
package com.lordaren.kuikly.common.knative.kuikly.loader.data

import com.google.gson.annotations.SerializedName
import com.tencent.rdelivery.reshub.api.IRes
import com.tencent.rdelivery.reshub.api.IResLoadError
import com.tencent.rdelivery.reshub.api.LocalResStatus
import com.lordaren.kuikly.common.knative.kuikly.data.ShiplyResLoadConfig

internal class KuiklyLoadContext {
    @SerializedName("status")
    var status = 0

    @SerializedName("file_path")
    var filePath = ""

    @SerializedName("cost")
    var cost: Long = 0

    @SerializedName("code")
    var code = 0

    @SerializedName("msg")
    var msg = ""

    @SerializedName("file_cached")
    var fileCached = false

    @SerializedName("file_extra")
    var fileExtra: FileExtraInfo? = null

    @SerializedName("shiply")
    var shiplyConfig: ShiplyResLoadConfig? = null

    /**
     * A null status stores 0, which is the first enum ordinal.
     */
    fun status(value: LocalResStatus?) = apply { this.status = value?.ordinal ?: 0 }
    fun valueCached() = if (fileCached) 1 else 0
    /**
     * Cost is the elapsed milliseconds, e.g. a start of 1000 and a current time of 1250 give 250;
     * a null start gives 0.
     */
    fun end(startTime: Long?) = apply { cost = startTime?.let { System.currentTimeMillis() - it } ?: 0L }
    /**
     * Called with no argument, this marks the context as cached.
     */
    fun cached(success: Boolean? = null) = apply { this.fileCached = success ?: true }
    fun error(value: IResLoadError?) = apply {
        // A null error stores code -1 and an empty message.
        code = value?.code() ?: -1
        msg = value?.message() ?: ""
    }

    override fun toString(): String {
        return "{'path': '$filePath, 'cost': '$cost, 'cached': '$fileCached, 'extra': '$fileExtra, " +
                "'status': '${KuiklyLoaderExt.fromStatus(status)}, 'code': '$code, 'msg': '$msg, 'shiply': '$shiplyConfig}"
    }


    fun toDC(original: Map<String, String>? = null): Map<String, String> {
        return original ?: mutableMapOf()
    }

    companion object {
        @JvmStatic
        fun withFile(path: String): KuiklyLoadContext {
            return KuiklyLoadContext().apply {
                this.filePath = path
            }
        }

        @JvmStatic
        fun withRes(res: IRes?): KuiklyLoadContext {
            val fileExtra = FileExtraInfo.fromExtra(res)
            // A taskId that is null or not numeric becomes version 0.
            val ver: Long = res?.taskId?.toLongOrNull() ?: 0L
            return KuiklyLoadContext().apply {
                this.fileExtra = fileExtra
                this.shiplyConfig = ShiplyResLoadConfig(res?.resType, res?.resId, ver)
            }
        }
    }
}
