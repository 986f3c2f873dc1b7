/*
 * Describes a remote source by url and md5. It derives both the download address of the dynamic
 * APK and the local path where that APK is stored.
 */
package com.lordaren.kuikly.common.knative.kuikly.data

import android.content.Context
import com.google.gson.annotations.SerializedName

data class RemoteUrlLoadConfig(
    @SerializedName("url") val url: String? = null,
    @SerializedName("md5") val md5: String? = null) {

    val isValid: Boolean get() = url != null && url.isNotEmpty()

    val hotLoadApkUrl: String get() = "http://${this.url}/kuikly_dynamic.apk"

    companion object {
        private const val KUIKLY_RELOAD_DIR = "kuikly_reload"

        // The default kuikly hot apk path.
        fun getHotApkPath(context: Context): String {
            return context.getDir(KUIKLY_RELOAD_DIR, Context.MODE_PRIVATE).path + "/" + "kuikly_dynamic.apk"
        }
    }
}
