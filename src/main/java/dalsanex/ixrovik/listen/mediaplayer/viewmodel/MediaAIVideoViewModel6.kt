/*
 * Resolves a background video for the current chapter from a list of URLs and publishes a local
 * file path for it through a LiveData. setUrls stores the filtered URLs. updateUrl picks one URL
 * by chapter section and either posts null or calls loadVideo, which on an IO thread returns a
 * cached file or downloads and saves the video. Files are named by a hash of the URL, so a URL
 * downloaded once is served from disk afterwards. Null is posted both when there is no URL and
 * when a load fails.
 */
package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import dalsanex.ixrovik.baseutil.utils.AppUtils
import dalsanex.ixrovik.baseutil.utils.HashUtils
import dalsanex.ixrovik.baseutil.utils.StringUtils
import dalsanex.ixrovik.baseutil.utils.UserAgentUtils
import dalsanex.ixrovik.commonlib.account.AccountHelper
import dalsanex.ixrovik.commonlib.baseui.viewmodel.BaseDisposableViewModel
import dalsanex.ixrovik.listen.book.data.AiLrcBgInfo
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import cachepath.CachePathManager
import fileutils.FileUtils
import httpclient.HttpClientProvider
import httpconfig.HttpClientConfigurator
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import okhttp3.Request
import okhttp3.Response

class MediaAIVideoViewModel6 : BaseDisposableViewModel() {
    /**
     * Holds only non-empty URLs, in input order, and stays null until setUrls runs.
     */
    private var urlList: List<String>? = null
    private val urlLiveData = MutableLiveData<String?>()
    /**
     * currentUrl and firstUpdate together let updateUrl skip repeated picks while still acting on
     * its first call.
     */
    private var currentUrl: String? = null
    private var firstUpdate = true

    /**
     * Replaces the URL list; with a null chapter nothing is posted until updateUrl is called.
     */
    fun setUrls(urls: List<AiLrcBgInfo>?, chapter: ResourceChapterItem?) {
        urlList = extractUrls(urls)
        if (chapter != null) {
            updateUrl(chapter)
        }
    }

    fun getUrlLiveData(): MutableLiveData<String?> = urlLiveData

    fun updateUrl(chapter: ResourceChapterItem) {
        val nextUrl = pickUrl(urlList, chapter)
        // The first call never skips, even when the pick is null, so observers always get an
        // initial value. Later calls skip when the picked URL equals the last one, including null
        // twice in a row.
        val shouldSkip =
            firstUpdate.not() && currentUrl == nextUrl
        if (shouldSkip) {
            return
        }
        firstUpdate = false
        currentUrl = nextUrl
        // Runs before every new load or null post.
        clearDisposables()
        if (nextUrl.isNullOrEmpty()) {
            urlLiveData.postValue(null)
            return
        }
        loadVideo(nextUrl)
    }

    private fun pickUrl(urls: List<String>?, chapter: ResourceChapterItem): String? {
        if (urls.isNullOrEmpty()) {
            return null
        }
        // Sections are treated as 1-based and wrap around the list: section 5 with 3 URLs gives
        // (5-1)%3 = 1, the second URL. Section 0 gives -1, which getOrNull turns into null.
        val index = (chapter.chapterSection - 1) % urls.size
        return urls.getOrNull(index)
    }

    private fun extractUrls(list: List<AiLrcBgInfo>?): List<String> {
        val result = ArrayList<String>()
        list?.forEach { item ->
            val url = item?.url
            // Null items, null URLs and URLs that StringUtils.isNotEmpty rejects are dropped, so
            // an all-invalid input leaves pickUrl returning null.
            if (item != null && url != null && StringUtils.isNotEmpty(url)) {
                result.add(url)
            }
        }
        return result
    }

    private fun loadVideo(url: String) {
        // The work runs on the IO scheduler and is observed on the main thread. A success posts
        // the file path and any error posts null.
        val observable = Observable.create<String> { emitter ->
            fetchVideoPath(url, emitter)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        subscribe(
            observable,
            { path -> urlLiveData.postValue(path) },
            { urlLiveData.postValue(null) }
        )
    }

    // Serves the cached file when present, otherwise downloads the video into the cache
    private fun fetchVideoPath(url: String, emitter: ObservableEmitter<String>) {
        val cachedPath = findCachedFile(url)
        if (StringUtils.isNotEmpty(cachedPath)) {
            emitter.onNext(cachedPath!!)
            emitter.onComplete()
            return
        }
        // Reached only on a cache miss. The response is closed on both branches.
        val response = openVideoResponse(url)
        if (response?.isSuccessful == true) {
            // A null body reaches saveStreamToFile as a null stream and yields null, which is
            // reported as an error.
            val path = saveStreamToFile(url, response.body?.byteStream())
            response.close()
            if (path.isNullOrEmpty()) {
                emitter.onError(Throwable())
            } else {
                emitter.onNext(path)
                emitter.onComplete()
            }
        } else {
            response?.close()
            emitter.onError(Throwable())
        }
    }

    private fun openVideoResponse(url: String): Response? {
        val client = HttpClientConfigurator.configure(HttpClientProvider.getInstance().getClient(), url)
        val request = Request.Builder().url(url).build()
        // The range header asks for the whole resource from byte 0. The User-Agent joins the app's
        // agent string and the account info with a vertical bar.
        val headedRequest = request.newBuilder()
            .addHeader("range", "bytes=0-")
            .addHeader(
                "User-Agent",
                UserAgentUtils.getUserAgent(AppUtils.getContext()) +
                    "|" +
                    AccountHelper.getAccountInfo()
            )
            .build()
        // This is a blocking call, so it has to stay on the IO thread that fetchVideoPath runs on.
        return client.newCall(headedRequest).execute()
    }

    private fun buildFilePath(url: String): String {
        return getCacheDir() + File.separator + buildFileName(url)
    }

    private fun buildFileName(url: String): String {
        // The same URL always maps to the same name, which is how findCachedFile recognises an
        // earlier download.
        return HashUtils.hash(url) + ".MP4"
    }

    // Cache directory without its last character (the trailing separator)
    private fun getCacheDir(): String {
        return CachePathManager.INSTANCE.getCacheDirPath().dropLast(1)
    }

    private fun findCachedFile(url: String): String? {
        val path = buildFilePath(url)
        val file = File(path)
        if (file.exists()) {
            return file.absolutePath
        }
        return null
    }

    private fun buildTempName(url: String): String {
        // The elapsed-time suffix keeps two downloads of the same URL from writing into the same
        // temp file.
        return HashUtils.hash(url) + "_" + SystemClock.elapsedRealtime() + ".temp"
    }

    // Writes the stream into a temp file, then renames it to the final cache path
    private fun saveStreamToFile(url: String, stream: InputStream?): String? {
        if (stream == null) {
            return null
        }
        var out: FileOutputStream? = null
        return try {
            val tempFile = FileUtils.createFile(getCacheDir(), buildTempName(url))
            val buffer = ByteArray(4096)
            var length: Int
            out = FileOutputStream(tempFile)
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while (stream.read(buffer).also { length = it } != -1) {
                out.write(buffer, 0, length)
            }
            out.flush()
            val targetPath = buildFilePath(url)
            // The final cache name appears only after the copy is complete, so findCachedFile does
            // not pick up a partly written file. A failed rename throws into the catch, and the
            // method returns null.
            if (tempFile.renameTo(File(targetPath)).not()) {
                throw Exception("重命名失败")
            }
            targetPath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            // Both streams are closed on success and on failure.
            out?.close()
            stream.close()
        }
    }
}
