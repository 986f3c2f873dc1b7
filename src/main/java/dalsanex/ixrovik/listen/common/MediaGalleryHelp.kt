/*
 * Downloads a remote image or video into a cache directory on an IO coroutine, hands the file to
 * GallerySaveUtils for insertion into the system gallery, deletes the temporary file, and reports
 * success on the main thread through a weakly held callback. A Base64 image can also be decoded to
 * a bitmap and saved directly. Cache file names come from the URL, and a job tag built from that
 * name stops a second save of the same file while the first is still running in the scope.
 * Download failures become MediaSaveException code -1 and gallery failures code -2; the launching
 * coroutine catches both and reports false.
 */
package dalsanex.ixrovik.listen.common

import android.graphics.Bitmap
import android.net.Uri
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.DensityUtil
import dalsanex.ixrovik.baseutil.utils.GsonUtils
import dalsanex.ixrovik.baseutil.utils.defaultScope
import dalsanex.ixrovik.baseutil.utils.findRunningJob
import dalsanex.ixrovik.baseutil.utils.launchCoroutine
import dalsanex.ixrovik.commonlib.down.DelegateDownloadCallback
import dalsanex.ixrovik.commonlib.down.DownloadCallback
import dalsanex.ixrovik.commonlib.down.DownloadManager
import dalsanex.ixrovik.commonlib.down.DownloadPathResolver
import dalsanex.ixrovik.commonlib.down.DownloadRequest
import dalsanex.ixrovik.listen.common.utils.GallerySaveUtils
import config.AnimPathConfig
import log.LogFactory
import log.fileLogger
import log.logger
import java.io.File
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Desc: 媒体文件相册保存协程辅助类：下载网络媒体到本地，然后保存到系统相册
 */
class MediaGalleryHelp @JvmOverloads constructor(
    val coroutineScope: CoroutineScope = defaultScope()
) {

    /**
     * Lazy, so AnimPathConfig is first read inside the IO download coroutine rather than when the
     * helper is constructed.
     */
    private val cacheDir: String by lazy { AnimPathConfig.getMediaCacheDir() }

    /**
     * 保存URL的图片到相册
     *
     * @param imageUrl 图片URL
     * @param callback 保存结果回调
     */
    @JvmOverloads
    fun downloadAndSaveImageToGallery(imageUrl: String, callback: ((success: Boolean) -> Unit)? = null) {
        // "jpg" is used only when the URL's last path segment yields no extension.
        downloadAndSaveMediaToGallery(imageUrl, "jpg", callback, ::saveImageToGallery)
    }

    /**
     * 保存URL的视频到相册
     *
     * @param videoUrl 视频URL
     * @param callback 保存结果回调
     */
    @JvmOverloads
    fun downloadAndSaveVideoToGallery(videoUrl: String, callback: ((success: Boolean) -> Unit)? = null) {
        downloadAndSaveMediaToGallery(videoUrl, "mp4", callback, ::saveVideoToGallery)
    }

    /**
     * 下载并保存媒体文件到相册
     *
     * @param mediaUrl          媒体URL
     * @param defExtension      未获取到媒体后缀名时使用的默认后缀名
     * @param callback          保存结果回调
     * @param saveToGallery     保存到系统相册的入口
     */
    private fun downloadAndSaveMediaToGallery(
        mediaUrl: String,
        defExtension: String,
        callback: ((success: Boolean) -> Unit)?,
        saveToGallery: (mediaFilePath: String, fileName: String) -> Uri?
    ) {
        // Held weakly: if nothing else keeps the lambda reachable, it may be collected before the
        // save ends and the result is silently dropped.
        val wrCallback = WeakReference(callback)

        coroutineScope.launchCoroutine {
            val fileName = buildFileName(mediaUrl, defExtension)
            val jobTag = buildJobTag(fileName)

            // 检查相同任务
            val existingJob = findRunningJob(coroutineScope, jobTag)
            // The tag matches the CoroutineName given to the child below, so a save of the same
            // file name still running in this scope makes this call a silent no-op, and its
            // callback is never invoked.
            if (existingJob != null) return@launchCoroutine

            coroutineScope.launchCoroutine(Dispatchers.IO + CoroutineName(jobTag)) {
                var isSaved = false
                var filePath: String? = null
                try {
                    // Throws MediaSaveException on any download problem, which skips the gallery
                    // step and leaves isSaved false.
                    filePath = downloadMediaFile(this, mediaUrl, fileName)
                    // A null Uri without an exception also counts as failure.
                    isSaved = saveToGallery(filePath, fileName) != null
                } catch (e: Exception) {
                    LogFactory.fileLogger().e(
                        "MEDIA_GALLERY_TAG",
                        "[downloadAndSaveMediaToGallery]:保存媒体文件到系统相册失败,mediaFilePath=$filePath，mediaUrl=$mediaUrl,error=${GsonUtils.getStackTraceString(e)}"
                    )
                } finally {
                    // 移除下载的媒体临时文件
                    if (!filePath.isNullOrEmpty() && File(filePath).exists() && File(filePath).delete()) {
                        LogFactory.logger().d("MEDIA_GALLERY_TAG", "[downloadAndSaveMediaToGallery]:删除下载的媒体临时文件，tempFilePath：$filePath")
                    }
                }
                LogFactory.logger().d("MEDIA_GALLERY_TAG", "[downloadAndSaveMediaToGallery]:保存结果=$isSaved,mediaFilePath=$filePath")

                // Runs after the finally block, so the temporary file is already removed when the
                // callback fires.
                withContext(Dispatchers.Main) { wrCallback.get()?.invoke(isSaved) }
            }
        }
    }

    /**
     * 下载媒体到缓存目录
     *
     * @param fileName 文件名称
     * @param url 媒体URL
     * @return 返回保存的文件路径
     */
    @Throws(Exception::class)
    private fun downloadMediaFile(scope: CoroutineScope, url: String, fileName: String): String {
        try {
            // Any stale copy is deleted first so the existence check after the download reflects
            // only this attempt.
            val filePath = getCacheFilePath(fileName)

            // 强制删除已缓存的文件
            if (File(filePath).exists()) File(filePath).delete()

            // 创建带取消检查的回调包装器
            val callback = createDownloadCallback()
            // Passes the child coroutine's scope, so cancelling that job or the parent scope marks
            // the download as cancelled.
            val cancellableCallback = CancellableDelegateCallback(scope, callback)
            val downloadManager = DownloadManager(cancellableCallback)
            // Target directory and name match getCacheFilePath, so the check below looks at the
            // same file.
            val request = DownloadRequest(url, cacheDir, fileName, true)

            LogFactory.fileLogger().d("MEDIA_GALLERY_TAG", "[downloadMediaFile]:开始下载媒体文件，fileName=$fileName,url=$url")
            downloadManager.download(request)

            // Success is judged only by the file being present after download returns, not by the
            // callback's onSuccess.
            if (!File(filePath).exists()) throw MediaSaveException(-1, "下载文件不存在，下载失败")
            return filePath
        } catch (e: Throwable) {
            // An existing MediaSaveException is rethrown as is so the -1 "file missing" case is
            // not wrapped twice; any other Throwable is wrapped with code -1.
            if (e is MediaSaveException) {
                throw e
            } else {
                throw MediaSaveException(-1, "下载异常，msg=${e.message}", e)
            }
        }
    }

    /**
     * 创建下载回调
     *
     * @return 下载回调
     */
    private fun createDownloadCallback(): DownloadCallback {
        // Only logs; its isCancel always returns false, so cancellation comes solely from the
        // wrapper.
        return object : DownloadCallback {
            override fun onFail(exception: Exception) {
                LogFactory.logger().e("MEDIA_GALLERY_TAG", "MediaGalleryHelp download callback onFail:$exception")
            }

            override fun onSuccess(file: File?) {
                LogFactory.logger().d("MEDIA_GALLERY_TAG", "MediaGalleryHelp download callback onSuccess:$file")
            }

            override fun onLength(length: Long?) {
                LogFactory.logger().d("MEDIA_GALLERY_TAG", "MediaGalleryHelp download callback onLength:$length")
            }

            override fun onProgress(progress: Long) {
                LogFactory.logger().d("MEDIA_GALLERY_TAG", "MediaGalleryHelp download callback onProgress:$progress")
            }

            override fun isCancel(): Boolean {
                return false
            }
        }
    }

    /**
     * 构建缓存文件路径
     *
     * @param fileName 文件名
     * @return 返回缓存文件路径
     */
    private fun getCacheFilePath(fileName: String): String {
        return File(cacheDir, fileName).absolutePath
    }

    /**
     * 下载回调包装类，用于跟随scope取消
     */
    class CancellableDelegateCallback(
        private val scope: CoroutineScope,
        delegate: DownloadCallback
    ) : DelegateDownloadCallback(delegate) {
        /**
         * Cancelled when the wrapped callback says so or when the coroutine scope is no longer
         * active.
         */
        override fun isCancel(): Boolean = delegate.isCancel() || !scope.isActive
    }

    fun saveImageToGallery(imagePath: String, fileName: String): Uri? {
        try {
            // The first dot-separated part plus a timestamp plus the last part, e.g. "cat.png"
            // becomes "cat_<millis>.png" and "a.b.jpg" becomes "a_<millis>.jpg".
            val mediaFileName = "${getFileBaseName(fileName)}_${System.currentTimeMillis()}.${getFileExtension(fileName)}"
            LogFactory.logger().d("MEDIA_GALLERY_TAG", "开始保存图片到系统相册，displayName=${mediaFileName}")
            // Only thrown exceptions are wrapped with code -2; a null Uri is returned unchanged.
            return GallerySaveUtils.saveImage(AppContextHolder.provide(), imagePath, mediaFileName)
        } catch (e: Exception) {
            throw MediaSaveException(-2, "保存图片到系统相册失败", e)
        }
    }

    fun saveVideoToGallery(videoPath: String, fileName: String): Uri? {
        try {
            val mediaFileName = "${getFileBaseName(fileName)}_${System.currentTimeMillis()}.${getFileExtension(fileName)}"
            LogFactory.logger().d("MEDIA_GALLERY_TAG", "开始保存视频到系统相册，displayName=${mediaFileName}")
            return GallerySaveUtils.saveVideo(AppContextHolder.provide(), videoPath, mediaFileName)
        } catch (e: Exception) {
            throw MediaSaveException(-2, "保存视频到系统相册失败", e)
        }
    }

    /**
     * Unlike the URL path, this has no job-tag duplicate check and writes no temporary file.
     */
    @JvmOverloads
    fun saveImageBase64ToGallery(imageBase64: String, callback: ((success: Boolean) -> Unit)? = null) {
        val wrCallback = WeakReference(callback)

        coroutineScope.launchCoroutine {
            var isSaved = false
            var bitmap: Bitmap? = null
            try {
                bitmap = DensityUtil.base64ToBitmap(imageBase64)
                // If decoding yields null, the !! throws, which the catch turns into a false
                // result.
                isSaved = GallerySaveUtils.saveBitmap(AppContextHolder.provide(), bitmap!!, "image-${System.currentTimeMillis()}.jpg") != null
            } catch (e: Exception) {
                LogFactory.fileLogger().e("MEDIA_GALLERY_TAG", "[saveImageBase64ToGallery]:保存图片Base64到系统相册失败，${GsonUtils.getStackTraceString(e)}")
            } finally {
                // The bitmap is recycled whether or not the save succeeded.
                bitmap?.takeIf { !it.isRecycled }?.recycle()
            }
            LogFactory.logger().d("MEDIA_GALLERY_TAG", "[saveImageBase64ToGallery]:保存结果=${isSaved}")
            withContext(Dispatchers.Main) { wrCallback.get()?.invoke(isSaved) }
        }
    }

    private fun getFileExtension(fileName: String?): String? {
        // Splits on a literal dot and takes the last piece: "clip.mp4" gives "mp4", "clip." gives
        // "", and a name without a dot is returned whole.
        return fileName?.split(Regex("\\."))?.last()
    }

    /**
     * "a.b.jpg" gives "a"; a name without a dot is returned whole.
     */
    private fun getFileBaseName(fileName: String?): String? = fileName?.split(Regex("\\."))?.first()

    private fun buildFileName(url: String, defExtension: String): String {
        // Only a last path segment containing a dot is used: a path ending in "/clip.mov" gives
        // "mov", while one ending in "/123" or "/clip." falls back to defExtension.
        val extension = getFileExtension(Uri.parse(url).lastPathSegment?.takeIf { it.contains('.') }).let {
            if (it.isNullOrEmpty()) defExtension else it
        }

        // When resolveFileName returns null, the name embeds the current time, so its job tag
        // never matches a running save and duplicates are not detected; the "image-" prefix is
        // used for videos too.
        return DownloadPathResolver.resolveFileName(url)?.let { name ->
            "$name.$extension"
        } ?: "image-${System.currentTimeMillis()}.$extension"

    }

    /**
     * Two different URLs that resolve to the same file name share a tag, so the second is skipped
     * while the first runs.
     */
    private fun buildJobTag(fileName: String): String {
        return "MediaSaveJob_$fileName"
    }
}
