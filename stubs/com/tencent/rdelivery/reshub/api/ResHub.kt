// Stand-in for the Shiply resource SDK (ResHub), which no registry serves. A resource is described
// by the app's server host (GET /shiply/res?resId=ID, answered with {"version": 1, "md5": "...",
// "downloadUrl": "...", "fileExtra": "..."}), its file fetched through the app's HTTP client into
// the app's files folder, checked against its md5, and remembered for getLatest.
package com.tencent.rdelivery.reshub.api

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.Executors

class ResHub(context: Context) {

    private val dir = File(context.filesDir, "reshub")
    private val prefs = context.applicationContext.getSharedPreferences("reshub_resources", Context.MODE_PRIVATE)
    private val main = Handler(Looper.getMainLooper())

    /** The last resource loaded for resId whose file is still on the device, else null. */
    fun getLatest(resId: String): IRes? {
        val res = prefs.getString(resId, null)?.let { Res.from(resId, JSONObject(it)) } ?: return null
        return if (res.localPath?.let { File(it).isFile } == true) res else null
    }

    fun loadLatest(resId: String, callback: IResCallback) {
        executor.execute {
            val (res, error) = try {
                download(resId)
            } catch (e: Exception) {
                null to Error(ERROR_NETWORK, e.message ?: e.javaClass.simpleName)
            }
            main.post { callback.onComplete(res != null, res, error) }
        }
    }

    private fun download(resId: String): Pair<IRes?, Error> {
        val client = OkHttpUtils.getInstance().okHttpClient
        val url = CONFIG_URL.toHttpUrl().newBuilder().addQueryParameter("resId", resId).build()
        val json = client.newCall(Request.Builder().url(url).build()).execute().use {
            if (!it.isSuccessful) return null to Error(ERROR_NOT_FOUND, "HTTP ${it.code}")
            JSONObject(it.body!!.string())
        }
        val described = Res.from(resId, json)
        val link = described.downloadUrl ?: return null to Error(ERROR_NOT_FOUND, "no downloadUrl")
        val bytes = client.newCall(Request.Builder().url(link).build()).execute().use {
            if (!it.isSuccessful) return null to Error(ERROR_NETWORK, "HTTP ${it.code}")
            it.body!!.bytes()
        }
        val md5 = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
        if (!described.md5.isNullOrEmpty() && !described.md5.equals(md5, ignoreCase = true)) {
            return null to Error(ERROR_MD5, "md5 mismatch")
        }
        val file = File(dir, "$resId/${described.version}").apply { parentFile?.mkdirs(); writeBytes(bytes) }
        json.put("size", bytes.size.toLong()).put("md5", md5).put("localPath", file.absolutePath)
        prefs.edit().putString(resId, json.toString()).apply()
        return Res.from(resId, json) to Error(0, "")
    }

    private data class Res(
        override val resId: String,
        override val version: Long,
        override val size: Long,
        override val md5: String?,
        override val localPath: String?,
        override val downloadUrl: String?,
        override val fileExtra: String?,
    ) : IRes {
        companion object {
            fun from(resId: String, json: JSONObject) = Res(
                resId,
                json.optLong("version"),
                json.optLong("size"),
                json.optString("md5").ifEmpty { null },
                json.optString("localPath").ifEmpty { null },
                json.optString("downloadUrl").ifEmpty { null },
                json.optString("fileExtra").ifEmpty { null },
            )
        }
    }

    private class Error(private val code: Int, private val message: String) : IResLoadError {
        override fun code() = code

        override fun message() = message
    }

    companion object {
        const val ERROR_NETWORK = 1001
        const val ERROR_NOT_FOUND = 1002
        const val ERROR_MD5 = 1003
        private const val CONFIG_URL = "http://localhost/shiply/res"
        private val executor = Executors.newSingleThreadExecutor()
    }
}
