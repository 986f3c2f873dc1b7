/*
 * Resolves a background video for a chapter. It picks one URL from a filtered list by chapter
 * section, returns a cached local file stored under the URL's hash, and otherwise downloads the
 * file into the cache directory. The local path is then published through pathLiveData. updateBgv
 * must run first so that loadChapter has URLs to choose from; with none, or on any download
 * failure, null is posted. Work runs on an io thread and results arrive on the main thread.
 */
package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import ai.AiManager
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DeviceIdUtil
import dalsanex.ixrovik.baseutil.utils.HashUtil
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.listen.book.data.BgvItem
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import eh.HttpClientFactory
import g2.AnimPathConfig
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import okhttp3.Request
import okhttp3.Response

class MediaAIVideoViewModel : BaseDisposableViewModel() {

    private val pathLiveData = MutableLiveData<String?>()
    /**
     * Forces the first loadChapter to publish even when the picked path is null. Without it, that
     * null would equal the initial currentPath of null and the call would return early.
     */
    private var firstRequest = true
    private var bgvUrls: List<String>? = null

    fun getPathLiveData(): MutableLiveData<String?> = pathLiveData

    fun updateBgv(bgvList: List<BgvItem>?, resourceChapterItem: ResourceChapterItem?) {
        this.bgvUrls = filterUrls(bgvList)
        if (resourceChapterItem != null) {
            loadChapter(resourceChapterItem)
        }
    }

    private var currentPath: String? = null

    fun loadChapter(resourceChapterItem: ResourceChapterItem) {
        // 非首次请求且视频地址未变化时不重复加载
        val path = pickUrl(bgvUrls, resourceChapterItem)
        // Repeated calls that resolve to the same URL, such as two chapters mapping to the same
        // index, return without reloading or reposting.
        if (!firstRequest && currentPath == path) {
            return
        }
        firstRequest = false
        currentPath = path
        // Clears the disposables held by the base view model before a new load begins.
        clearDisposable()
        if (path == null || path.isEmpty()) {
            pathLiveData.postValue(null)
        } else {
            downloadAsync(path)
        }
    }

    private fun downloadAsync(path: String) {
        io.reactivex.Observable.create { emitter: ObservableEmitter<String> ->
            this@MediaAIVideoViewModel.downloadOrLoad(
                path,
                emitter
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWithComposite(
                this::postPath,
                this::postNullPath,
            )
    }

    private fun postNullPath(throwable: Throwable) {
        pathLiveData.postValue(null)
    }

    private fun postPath(path: String?) {
        pathLiveData.postValue(path)
    }

    private fun downloadOrLoad(path: String, emitter: ObservableEmitter<String>) {
        val filePath = getCachedPath(path)
        // getCachedPath only returns a path for an existing file. The final name is given by a
        // rename after the whole body is written, so a hit is a finished download.
        if (filePath != null && StringUtil.isNotEmpty(filePath)) { // 不为空且存在
            emitter.onNext(filePath)
            emitter.onComplete()
            return
        }
        val response = requestVideo(path)
        if (response != null && response.isSuccessful) {
            val filePath = saveStream(path, response.body()?.byteStream())
            if (filePath == null || filePath.isEmpty()) {
                response.close()
                // A failed save still closes the response, and the error reaches postNullPath,
                // which posts null.
                emitter.onError(Throwable())
            } else {
                emitter.onNext(filePath)
                emitter.onComplete()
            }
        } else {
            response?.close()
            emitter.onError(Throwable())
        }
    }

    private fun pickUrl(
        bgvUrls: List<String>?,
        resourceChapterItem: ResourceChapterItem
    ): String? {
        if (bgvUrls == null || bgvUrls.isEmpty()) return null
        val count = bgvUrls.size
        // chapterSection is 1-based and wraps around the list: with 3 URLs, section 1 takes index
        // 0 and section 5 takes (5-1)%3 = 1. Kotlin's % keeps the sign, so section 0 gives -1 and
        // getOrNull returns null.
        val idx = (resourceChapterItem.chapterSection - 1) % count
        return bgvUrls.getOrNull(idx)
    }

    private fun requestVideo(path: String): Response? {
        val host = AiManager.getInstance().getHost()
        val client = HttpClientFactory.createClient(host, path)
        val baseRequest = Request.Builder().url(path).build()
        // The open-ended range header asks for the resource from byte 0. The User-Agent carries
        // the device id and the user id joined by a pipe.
        val request = baseRequest.newBuilder()
            .addHeader("range", "bytes=0-")
            .addHeader(
                "User-Agent",
                DeviceIdUtil.getDeviceId(AppContextHolder.getContext()) + "|" + AccountManager.getUserId()
            ).build()
        // This is a blocking call. It runs inside Observable.create on the io scheduler, where a
        // thrown exception is passed to onError.
        return client.newCall(request).execute()
    }

    private fun filterUrls(bgvList: List<BgvItem?>?): List<String> {
        val urls = ArrayList<String>()
        bgvList?.forEach {
            val url = it?.url
            if (url != null && StringUtil.isNotEmpty(url)) {
                urls.add(url)
            }
        }
        return urls
    }

    private fun getCachedPath(path: String): String? {
        val file = File(getFilePath(path))
        return if (file.exists()) file.absolutePath else null
    }

    private fun saveStream(path: String, inputStream: InputStream?): String? {
        var fileOutputStream: FileOutputStream? = null
        if (inputStream == null) {
            return null
        }
        return try {
            // The temp name adds elapsedRealtime to the hash, so two downloads of the same URL
            // write to different temp files.
            val target = FileUtils.createFile(getCacheDir(), getTempName(path))
            val b = ByteArray(4096)
            var n: Int
            fileOutputStream = FileOutputStream(target)
            while (inputStream.read(b).also { n = it } != -1) {
                fileOutputStream.write(b, 0, n)
            }
            fileOutputStream.flush()
            val filePath = getFilePath(path)
            // Renaming to the hashed .MP4 name is what lets getCachedPath find the file. Any
            // exception here or during the copy is printed and null is returned.
            val success = target.renameTo(File(filePath))
            if (!success) {
                throw Exception("重命名失败")
            }
            filePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // Both streams are closed whether the copy succeeded or not.
            fileOutputStream?.close()
            inputStream.close()
        }
    }

    private fun getFilePath(u: String) = getCacheDir() + File.separator + getFileName(u)

    /**
     * Drops the last character of the configured directory path, and getFilePath then joins it
     * with File.separator.
     */
    private fun getCacheDir(): String = AnimPathConfig.getDirPath().dropLast(1)

    private fun getFileName(u: String): String = HashUtil.hash(u) + ".MP4"

    private fun getTempName(url: String): String = HashUtil.hash(url) + "_" + SystemClock.elapsedRealtime() + ".temp"
}
