package dalsanex.ixrovik.commonlib.down

import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * Fetches one file at a time through the app's HTTP client, on the calling thread. The bytes go to
 * a ".download" file beside the target, which is renamed to the target once complete; a failed or
 * cancelled download leaves no file behind. The outcome is reported to [callback]; download itself
 * never throws.
 */
class DownloadManager(private val callback: DownloadCallback) {

    fun getFileName(url: String): String? = DownloadPathResolver.resolveFileName(url)

    fun download(request: DownloadRequest) {
        val target = File(request.dir, request.fileName)
        if (!request.overwrite && target.isFile && target.length() > 0) {
            callback.onSuccess(target)
            return
        }
        val temp = File(request.dir, request.fileName + ".download")
        try {
            File(request.dir).mkdirs()
            val call = OkHttpUtils.getInstance().okHttpClient.newCall(Request.Builder().url(request.url).build())
            call.execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val body = response.body ?: throw IOException("empty body")
                callback.onLength(body.contentLength().takeIf { it >= 0 })
                body.byteStream().use { input ->
                    temp.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var total = 0L
                        while (true) {
                            if (callback.isCancel()) throw IOException("cancelled")
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            total += read
                            callback.onProgress(total)
                        }
                    }
                }
            }
            if (target.exists() && !target.delete()) throw IOException("cannot replace $target")
            if (!temp.renameTo(target)) throw IOException("cannot move to $target")
            callback.onSuccess(target)
        } catch (e: Exception) {
            temp.delete()
            callback.onFail(e)
        }
    }
}
