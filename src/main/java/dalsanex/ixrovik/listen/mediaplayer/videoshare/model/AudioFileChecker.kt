/*
 * Finds a readable local audio file for a chapter's play URL, trying sources already on disk
 * before falling back to a background download. checkFileExists runs its checks on an IO
 * coroutine. When an eKey is given it goes straight to the download; otherwise it tries the local
 * path, then the current player's complete cache file (copied by copyToVideoShareCache), then a
 * complete file the preload manager already holds. startPreloadAndPoll fetches a standard-quality
 * URL from the server when chapter info exists, restarts the preload for the matching file id, and
 * polls for the finished file. The volatile released flag, set by release, is the only state kept
 * between calls, and it stops the polling loop.
 */
package dalsanex.ixrovik.listen.mediaplayer.videoshare.model

import audiosource.AudioSourceHelper
import dalsanex.ixrovik.basedata.DataResult
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.baseutil.utils.StringUtil
import dalsanex.ixrovik.baseutil.utils.getAppScope
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.listen.book.data.ListenEntityPath
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.server.ServerInterfaceManager
import dalsanex.ixrovik.listen.book.utils.PlayPathParamHelper
import dalsanex.ixrovik.mediaplayer.utils.ListenPlayerPreloadUtil
import logging.LogConfig
import logging.LogFactory
import com.tencent.qqmusic.mediaplayer.tmeaudioplayer.decrypt.EncryptMethod
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mediaplayer.PlayerManager

/**
 * 音频文件可用性校验器
 *
 * 依次检查本地文件、播放器缓存文件、TME 预加载完整缓存，
 * 均未命中时发起 TME 预加载并轮询等待下载完成。
 *
 * 通过 [release] 停止轮询。
 */
class AudioFileChecker {

    /** 是否已被释放停止轮询 */
    @Volatile
    private var released = false

    /**
     * Every callback except the empty-playUrl failure is posted to Dispatchers.Main. Each
     * checkFileExists call yields at most one callback, and none at all when release ends the
     * polling first.
     */
    interface FileCheckListener {
        /**
         * 音频文件可用
         * @param file 可读的本地文件对象
         */
        fun onSuccess(file: File)

        /**
         * 音频不可用
         */
        fun onFailure(exception: Exception)
    }

    /**
     * 检查音频文件是否可用
     *
     * @param playUrl 用于收听的播放URL（可能是本地文件路径或远程URL）
     * @param item 章节信息，用于计算预加载 fileId 及获取标准音质URL
     * @param eKey 加密密钥；不为空时走标准音质下载
     * @param listener 回调
     */
    fun checkFileExists(playUrl: String?, item: ResourceChapterItem?, eKey: String? = null, listener: FileCheckListener) {
        // A null or empty playUrl fails at once on the calling thread, before any coroutine
        // starts.
        if (playUrl.isNullOrEmpty()) {
            listener.onFailure(IllegalStateException("playUrl 为空"))
            return
        }
        // 流程: 有 eKey → 标准音质下载；否则 本地文件 → 播放器缓存文件 → TME 完整缓存 → TME 预加载
        val chapterName = item?.chapterName ?: ""
        // The id is derived from playUrl and the chapter name, which is empty when item is null.
        // It is used to match the player cache path and to look up a complete preload file.
        val fileId = ListenPlayerPreloadUtil.getPreloadFileId(playUrl, chapterName)
        // All later file and network work runs on Dispatchers.IO, so each listener call is
        // switched to Main explicitly.
        getAppScope().launch(Dispatchers.IO) {
            // 有 eKey 时加密内容走标准音质下载
            if (!eKey.isNullOrEmpty()) {
                LogFactory.getLogger(LogConfig).i("VideoShare", "[AudioFileChecker:checkFileExists]: 检测到eKey，加密内容走标准音质下载, eKeyLen=${eKey.length}")
                // The eKey value itself is not passed on; it only selects this path and skips
                // steps 1 to 3. The key used for the download is chosen inside
                // startPreloadAndPoll.
                startPreloadAndPoll(playUrl, chapterName, fileId, item, listener)
                return@launch
            }
            // 1) 本地文件直接读取
            val localFile = File(playUrl)
            // Both conditions must hold, so a remote URL never matches here, even if a file with
            // that name happens to exist.
            if (AudioSourceHelper.isLocalPath(playUrl) && localFile.exists()) {
                LogFactory.getLogger(LogConfig).i("VideoShare", "[AudioFileChecker:checkFileExists]: 本地文件存在, path=$playUrl")
                // A local file is handed over as it is, without copying.
                withContext(Dispatchers.Main) { listener.onSuccess(localFile) }
                return@launch
            }
            // 2) 播放器缓存文件（getCompleteCachePath），拷贝到独立目录后使用
            val cachePathObj = PlayerManager.getInstance().getCurrentPlayer()?.invokeMethod("getCompleteCachePath")
            // The as? cast turns a null or non-String result into null, which skips this step.
            val cachePath = cachePathObj as? String
            // The fileId check ties the cache to this track. If the player holds another chapter,
            // its path lacks this id and the check falls through.
            if (!cachePath.isNullOrEmpty() && cachePath.contains(fileId)) {
                val cacheFile = File(cachePath)
                // A zero-length cache file is treated as missing.
                if (cacheFile.exists() && cacheFile.length() > 0) {
                    // onSuccess gets the copy under cacheDir/video_share_audio, not the player's
                    // own file. A null copy result falls through to step 3.
                    val copiedFile = copyToVideoShareCache(cacheFile)
                    if (copiedFile != null) {
                        LogFactory.getLogger(LogConfig).i("VideoShare", "[AudioFileChecker:checkFileExists]: 播放器缓存文件另存成功, path=${copiedFile.absolutePath}")
                        withContext(Dispatchers.Main) { listener.onSuccess(copiedFile) }
                        return@launch
                    }
                    // 拷贝失败降级继续走 TME 预加载路径
                }
            }
            // 3) 使用 TME 预加载检测完整缓存
            val preloadManager = ListenPlayerPreloadUtil.getPreloadManager()
            // A null manager still goes to startPreloadAndPoll, which first calls
            // ensurePreloadInit and fails only if the manager is still null.
            if (preloadManager == null) {
                startPreloadAndPoll(playUrl, chapterName, fileId, item, listener)
                return@launch
            }
            val result = preloadManager.loadCompletePreloadFile(fileId)
            val completePath = result?.path
            // A missing path, a missing file or an empty file each trigger a fresh preload rather
            // than a failure.
            if (completePath.isNullOrEmpty()) {
                startPreloadAndPoll(playUrl, chapterName, fileId, item, listener)
                return@launch
            }
            val file = File(completePath)
            if (!file.exists() || file.length() <= 0) {
                startPreloadAndPoll(playUrl, chapterName, fileId, item, listener)
                return@launch
            }
            // 缓存已存在且完整
            LogFactory.getLogger(LogConfig).i("VideoShare", "[AudioFileChecker:checkFileExists]: TME缓存文件完整, path=$completePath")
            withContext(Dispatchers.Main) { listener.onSuccess(file) }
        }
    }

    /**
     * 将缓存文件拷贝到 cacheDir/video_share_audio/ 目录，失败时返回 null。
     */
    private fun copyToVideoShareCache(source: File): File? {
        try {
            val cacheDir = File(AppContextHolder.getApplication()?.cacheDir, "video_share_audio")
            // The result of mkdirs is not checked. A failure surfaces when the output stream is
            // opened, which the catch below turns into null.
            cacheDir.mkdirs()
            val targetFile = File(cacheDir, source.name)
            // 已存在且大小一致时直接复用
            if (targetFile.exists() && targetFile.length() == source.length()) {
                return targetFile
            }
            // Any existing target is overwritten. The use blocks close both streams even when the
            // copy throws.
            source.inputStream().use { input ->
                targetFile.outputStream().use { output ->
                    input.copyTo(output)
                }
            }
            return targetFile
        } catch (e: Exception) {
            // Any exception during setup or copying is logged, and null sends the caller on to the
            // preload path.
            LogFactory.getLogger(LogConfig).e("VideoShare", "[AudioFileChecker:copyToVideoShareCache]: 拷贝失败, error=${e.message}")
            return null
        }
    }

    /**
     * 获取标准音质 URL
     */
    private fun fetchStandardQualityUrl(item: ResourceChapterItem): DataResult<ListenEntityPath>? {
        // A parentType of 0 maps to 1, and any other value maps to 2; for example, 5 becomes 2.
        val parentType = if (item.parentType == 0) 1 else 2
        val costInfo = FreeGlobalManager.getCostInfo()
        val pValue = PlayPathParamHelper.getParam()
        return ServerInterfaceManager.getListenEntityPath(
            parentType,
            item.parentId,
            item.tmeId,
            1,
            1,
            0,
            costInfo,
            pValue ?: "",
            item.chapterId,
            item.chapterSection,
        )
    }

    /**
     * 启动 TME 预加载 + 轮询等待完整缓存。
     *
     * 有章节信息时优先申请标准音质 URL 用于预下载，失败时使用当前播放URL。
     */
    private fun startPreloadAndPoll(playUrl: String, chapterName: String, fileId: String, item: ResourceChapterItem?, listener: FileCheckListener) {
        // 确保预下载器已就绪
        ListenPlayerPreloadUtil.ensurePreloadInit()
        // The manager is read again after ensurePreloadInit, so a manager created by that call is
        // picked up.
        val preloadManager = ListenPlayerPreloadUtil.getPreloadManager()
        // This runs on the IO coroutine from checkFileExists, so this onFailure is posted to Main,
        // like the timeout failure.
        if (preloadManager == null) {
            // This method runs on checkFileExists's IO coroutine, so the failure is posted to
            // Main, like the timeout failure.
            getAppScope().launch(Dispatchers.Main) {
                listener.onFailure(IllegalStateException("PreloadManager 未初始化"))
            }
            return
        }

        // 获取标准音质 URL
        val downloadUrl: String
        val preloadFileId: String
        // The key starts empty and stays empty when no source supplies one, which selects
        // EncryptMethod.NONE below.
        var downloadEKey = ""
        if (item != null) {
            val stdResult = fetchStandardQualityUrl(item)
            val stdData = stdResult?.data
            // The server result is used only when its data is non-null and its path is non-empty;
            // otherwise playUrl and the original fileId are kept.
            if (stdData != null && StringUtil.isNotEmpty(stdData.path)) {
                downloadUrl = stdData.path
                // A null ekey in the response leaves the key empty.
                downloadEKey = stdData.ekey ?: downloadEKey
                // 标准音质URL 的 fileId 与播放URL不同，用标准URL重新计算
                preloadFileId = ListenPlayerPreloadUtil.getPreloadFileId(downloadUrl, chapterName)
                LogFactory.getLogger(LogConfig).i("VideoShare", "[AudioFileChecker:startPreloadAndPoll]: 获取标准音质URL成功, quality=${stdData.quality}")
            } else {
                LogFactory.getLogger(LogConfig).w("VideoShare", "[AudioFileChecker:startPreloadAndPoll]: 获取标准音质URL失败，使用当前playUrl")
                // The key comes from AudioSourceHelper.getEKey(null), or stays empty when that
                // returns null.
                downloadEKey = AudioSourceHelper.getEKey(null) ?: downloadEKey
                downloadUrl = playUrl
                preloadFileId = fileId
            }
        } else {
            LogFactory.getLogger(LogConfig).w("VideoShare", "[AudioFileChecker:startPreloadAndPoll]: chapterItem 为空，使用当前playUrl")
            downloadEKey = AudioSourceHelper.getEKey(null) ?: downloadEKey
            downloadUrl = playUrl
            preloadFileId = fileId
        }

        LogFactory.getLogger(LogConfig).i("VideoShare", "[AudioFileChecker:startPreloadAndPoll]: 开始预加载, fileId=$preloadFileId")
        // The try covers only the setup calls. An exception there reaches onFailure, and polling
        // never starts.
        try {
            val extParams = ListenPlayerPreloadUtil.getPreloadExtParams()
            // 清除旧预加载任务，重新走 startPreload
            preloadManager.stopPreload(preloadFileId)
            // 发起预下载，有 eKey 时按 EKEY 方式解密
            if (StringUtil.isNotEmpty(downloadEKey)) {
                preloadManager.startPreload(preloadFileId, downloadUrl, -1, extParams, EncryptMethod.EKEY, downloadEKey)
            } else {
                preloadManager.startPreload(preloadFileId, downloadUrl, -1, extParams, EncryptMethod.NONE, "")
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig).e("VideoShare", "[AudioFileChecker:startPreloadAndPoll]: 预加载异常, $e")
            // This is also posted to Main.
            getAppScope().launch(Dispatchers.Main) {
                listener.onFailure(e)
            }
            return
        }
        // 启动轮询
        getAppScope().launch(Dispatchers.IO) {
            // The limit is 120 rounds of 500 ms, about 60 seconds. The delay comes before each
            // check, so the first check happens after 500 ms.
            val maxWaitCount = POLL_MAX_COUNT
            var waitCount = 0
            // released is read before each round. If it is set during a delay, that round still
            // runs one check and can still deliver onSuccess.
            while (waitCount < maxWaitCount && !released) {
                delay(POLL_INTERVAL_MS)
                waitCount++
                val result = preloadManager.loadCompletePreloadFile(preloadFileId)
                val completePath = result?.path
                if (!completePath.isNullOrEmpty()) {
                    val file = File(completePath)
                    if (file.exists() && file.length() > 0) {
                        // The logged time counts rounds only, e.g. success in round 3 logs 1500ms,
                        // leaving out the time each lookup itself takes.
                        LogFactory.getLogger(LogConfig).i("VideoShare", "[AudioFileChecker:startPreloadAndPoll]: 预加载完成, path=$completePath, 耗时=${waitCount * POLL_INTERVAL_MS}ms")
                        withContext(Dispatchers.Main) {
                            listener.onSuccess(file)
                        }
                        return@launch
                    }
                }
            }
            // This separates an exit by release, which gives no callback, from a timeout.
            if (released) {
                LogFactory.getLogger(LogConfig).i("VideoShare", "[AudioFileChecker:startPreloadAndPoll]: 已 release，停止轮询")
                return@launch
            }
            // 超时
            LogFactory.getLogger(LogConfig).e("VideoShare", "[AudioFileChecker:startPreloadAndPoll]: 预加载超时, fileId=$preloadFileId")
            // Reached only after all 120 rounds pass without a non-empty complete file.
            withContext(Dispatchers.Main) {
                listener.onFailure(IllegalStateException("音频下载超时，请检查网络后重试"))
            }
        }
    }

    /**
     * 停止后台预加载轮询
     */
    fun release() {
        // The flag is volatile so the IO polling loop sees the change. Nothing resets it, so any
        // later polling by this instance ends at once without a callback.
        released = true
    }

    /**
     * The poll interval and maximum count together bound the wait at 120 × 500 ms.
     */
    companion object {
        private const val TAG = "AudioFileChecker"
        /** 轮询间隔 */
        private const val POLL_INTERVAL_MS = 500L
        /** 最大轮询次数（120 * 500ms = 60秒） */
        private const val POLL_MAX_COUNT = 120
    }
}
