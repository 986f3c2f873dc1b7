/*
 * Checks whether a PAG file or a VAP video directory is already present under the configured
 * animation paths, and otherwise downloads it on the calling thread. Concurrent callers for the
 * same asset share one download. downloadIfNeeded first checks readiness. Then, under a lock on
 * inFlightTasks, it either adds the caller's callback to a running task or registers a new
 * callback list and runs the download itself. PAG assets are fetched straight to their target
 * file, while VAP assets are fetched as a zip, unpacked into a temporary directory and moved into
 * place. When a download ends, the task entry is removed, failedAssets is updated and each queued
 * callback receives the same result.
 */
package dalsanex.ixrovik.lib.hippy.preload

import dalsanex.ixrovik.baseutil.utils.FileUtils
import dalsanex.ixrovik.baseutil.utils.ZipUtils
import dalsanex.ixrovik.commonlib.down.DownloadCallback
import dalsanex.ixrovik.commonlib.down.DownloadManager
import dalsanex.ixrovik.commonlib.down.DownloadRequest
import cl.LogConfig
import cl.LogFactory
import g2.AnimPathConfig
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * 动画资源下载器。
 *
 * 统一处理 PAG/VAP 的检查、下载、解压，并对同一资源下载任务进行复用。
 */
object HippyAnimationAssetDownloader {

    private const val TAG = "HIPPY_PRELOAD_ASSETS"

    /**
     * Keyed by getTaskKey. An entry exists only while a download for that key is running, and it
     * holds the callbacks to notify when it ends. Inserts and removals happen inside
     * synchronized(inFlightTasks), so check-and-insert and remove-and-copy cannot interleave.
     */
    private val inFlightTasks = ConcurrentHashMap<String, MutableList<(Boolean) -> Unit>>()
    /**
     * Holds the keys of assets whose latest download failed. A key is set on failure and removed
     * on a later success, and isFailed reads it. The Boolean value itself is never read.
     */
    private val failedAssets = ConcurrentHashMap<String, Boolean>()

    /**
     * 判断资源是否本地已可用。
     *
     * @param asset 动画资源描述
     * @return true 表示资源已准备完成
     */
    fun isAssetReady(asset: HippyAnimationAsset): Boolean {
        // Any exception from the path lookup or the file checks counts as not ready instead of
        // propagating.
        return try {
            when (asset.type) {
                HippyAnimationAssetType.PAG -> isPagReady(asset)
                HippyAnimationAssetType.VAP -> isVapReady(asset)
                else -> false
            }
        } catch (_: Exception) {
            false
        }
    }

    /**
     * 若资源未下载则执行下载。
     *
     * @param asset 动画资源描述
     * @param onComplete 下载完成回调；true=成功，false=失败。无需后续操作时可为空
     */
    fun downloadIfNeeded(
        asset: HippyAnimationAsset,
        onComplete: ((Boolean) -> Unit)? = null
    ) {
        // A ready asset reports success immediately, without touching the task map or the failure
        // record.
        if (isAssetReady(asset)) {
            LogFactory.getLogger(LogConfig).d(
                TAG, "[Downloader] 本地已存在: ${asset.pageName}，type=${asset.type}, target=${asset.targetName}"
            )
            onComplete?.invoke(true)
            return
        }

        val taskKey = getTaskKey(asset)
        val needStartTask: Boolean
        // The lookup and the insertion share one lock, so two callers with the same key cannot
        // both start a download: the first registers a list and later ones add to it. A null
        // onComplete still joins or starts the task but adds nothing to the list.
        synchronized(inFlightTasks) {
            val existingCallbacks = inFlightTasks[taskKey]
            if (existingCallbacks != null) {
                // 任务已在进行中，加入回调队列等待结果
                LogFactory.getLogger(LogConfig).d(
                    TAG, "[Downloader] 复用下载任务: $taskKey"
                )
                onComplete?.let { existingCallbacks.add(it) }
                needStartTask = false
            } else {
                // 新任务，占位并准备启动
                val callbacks = mutableListOf<(Boolean) -> Unit>()
                onComplete?.let { callbacks.add(it) }
                inFlightTasks[taskKey] = callbacks
                needStartTask = true
            }
        }

        if (!needStartTask) {
            return
        }

        // The download runs synchronously on this thread. Exceptions become a failure result so
        // that the cleanup below still removes the task entry and notifies the callbacks.
        var success = false
        try {
            when (asset.type) {
                HippyAnimationAssetType.PAG -> success = downloadPag(asset)
                HippyAnimationAssetType.VAP -> success = downloadVap(asset)
                else -> success = false
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig).e(
                TAG,
                "[Downloader] 下载异常: ${asset.pageName} ，${taskKey}, error=${e.message}"
            )
            success = false
        }

        // The entry is removed and its list copied under the lock, so a caller arriving after this
        // point starts a fresh task instead of joining a list that will not be read again. The
        // callbacks then run outside the lock.
        val callbacks = synchronized(inFlightTasks) {
            inFlightTasks.remove(taskKey)?.toList() ?: emptyList()
        }
        if (!success) {
            failedAssets[taskKey] = true
        } else {
            failedAssets.remove(taskKey)
        }
        LogFactory.getLogger(LogConfig).d(
            TAG,
            "[Downloader] 下载完成: ${asset.pageName}，$taskKey, success=$success, callbacks=${callbacks.size}"
        )
        callbacks.forEach { it.invoke(success) }
    }

    private fun isPagReady(asset: HippyAnimationAsset): Boolean {
        // The asset is ready only when a non-empty regular file named targetName sits directly
        // under the PAG path. A null path means not ready.
        val pagAnimPath = AnimPathConfig.getPagAnimPath() ?: return false
        val targetFile = File(pagAnimPath, asset.targetName)
        return targetFile.exists() && targetFile.isFile && targetFile.length() > 0
    }

    private fun isVapReady(asset: HippyAnimationAsset): Boolean {
        val vapAnimPath = AnimPathConfig.getVapAnimPath() ?: return false
        val targetDir = File(vapAnimPath, asset.targetName)
        // A VAP asset counts as ready when its directory holds video.mp4. No other file in the
        // directory is checked.
        return File(targetDir, "video.mp4").exists()
    }

    private fun downloadPag(asset: HippyAnimationAsset): Boolean {
        val pagAnimPath = AnimPathConfig.getPagAnimPath()
        // Both a blank and a null path stop the download here.
        if (pagAnimPath.isNullOrBlank()) {
            LogFactory.getLogger(LogConfig).e(
                TAG, "[Downloader] pagAnimPath 未初始化"
            )
            return false
        }
        val animDir = File(pagAnimPath)
        if (!animDir.exists()) {
            animDir.mkdirs()
        }

        val targetFile = File(pagAnimPath, asset.targetName)
        val downloadCallback = createSimpleCallback()

        LogFactory.getLogger(LogConfig).d(
            TAG, "[Downloader] 开始下载 PAG: ${asset.targetName}"
        )

        // The callback ignores every event, so success is decided only by inspecting the target
        // file once download returns.
        val downloadManager = DownloadManager(downloadCallback)
        val request = DownloadRequest(asset.url, pagAnimPath, asset.targetName, true)
        downloadManager.download(request)
        val downloaded = targetFile.exists() && targetFile.isFile && targetFile.length() > 0
        return if (downloaded) {
            LogFactory.getLogger(LogConfig).d(
                TAG, "[Downloader] PAG 下载成功: ${asset.targetName}, size=${targetFile.length()}"
            )
            true
        } else {
            // Whatever fails the check is removed so that a later call downloads again. A delete
            // error is ignored and the result stays false.
            try {
                if (targetFile.exists()) {
                    targetFile.delete()
                }
            } catch (_: Exception) {
            }
            LogFactory.getLogger(LogConfig).e(
                TAG, "[Downloader] PAG 下载失败: ${asset.targetName}"
            )
            false
        }
    }

    private fun downloadVap(asset: HippyAnimationAsset): Boolean {
        val vapAnimPath = AnimPathConfig.getVapAnimPath()
        if (vapAnimPath.isNullOrBlank()) {
            LogFactory.getLogger(LogConfig).e(
                TAG, "[Downloader] vapAnimPath 未初始化"
            )
            return false
        }
        val animDir = File(vapAnimPath)
        if (!animDir.exists()) {
            animDir.mkdirs()
        }

        // For targetName gift, the zip is saved as gift_down.zip next to the final directory gift,
        // which must end up containing video.mp4.
        val zipName = "${asset.targetName}_down.zip"
        val zipFile = File(vapAnimPath, zipName)
        val targetDir = File(vapAnimPath, asset.targetName)
        val targetVideoFile = File(targetDir, "video.mp4")
        val downloadCallback = createSimpleCallback()

        LogFactory.getLogger(LogConfig).d(
            TAG, "[Downloader] 开始下载 VAP: ${asset.pageName} : ${asset.targetName}"
        )

        val downloadManager = DownloadManager(downloadCallback)
        val request = DownloadRequest(asset.url, vapAnimPath, zipName, true)
        downloadManager.download(request)
        // Only the zip's existence is checked here. A bad archive shows up below as an unzip
        // exception or a missing video.mp4.
        if (!zipFile.exists()) {
            LogFactory.getLogger(LogConfig).e(
                TAG, "[Downloader] VAP zip 下载失败: ${asset.targetName}"
            )
            return false
        }
        var unzipSuccess = false
        try {
            unzipVap(zipFile, targetDir)
            if (targetVideoFile.exists()) {
                unzipSuccess = true
                LogFactory.getLogger(LogConfig).d(
                    TAG, "[Downloader] VAP 下载解压成功: ${asset.pageName} : ${asset.targetName}"
                )
            } else {
                unzipSuccess = false
                LogFactory.getLogger(LogConfig).e(
                    TAG, "[Downloader] VAP 解压后未找到 video.mp4: ${asset.targetName}"
                )
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig).e(
                TAG, "[Downloader] VAP 解压异常: ${asset.targetName}, error=${e.message}"
            )
        } finally {
            // The zip and the temporary unpack directory are removed whether or not unpacking
            // succeeded. Cleanup errors are swallowed so they cannot change the returned result.
            try {
                if (zipFile.exists()) {
                    zipFile.delete()
                }
            } catch (_: Exception) {
            }
            try {
                val tempUnzipDir = File(targetDir.absolutePath + "_unzip_temp")
                if (tempUnzipDir.exists()) {
                    FileUtils.deleteDir(tempUnzipDir.absolutePath)
                }
            } catch (_: Exception) {
            }
        }
        return unzipSuccess
    }

    private fun unzipVap(zipFile: File, targetDir: File) {
        // Any previous target directory is deleted first so that the renames below can move a
        // fresh directory into its place.
        if (targetDir.exists()) {
            FileUtils.deleteDir(targetDir.absolutePath)
        }
        val tempUnzipDir = File(targetDir.absolutePath + "_unzip_temp")
        ZipUtils.unzip(zipFile, tempUnzipDir, true)

        // 压缩包内只有一个根目录时，直接用该目录作为目标目录
        val firstEntry = tempUnzipDir.listFiles()?.firstOrNull()
        // When the archive unpacks to exactly one top-level directory, that directory becomes
        // targetDir: gift_unzip_temp/anim/video.mp4 ends up as gift/video.mp4, and downloadVap's
        // cleanup deletes the emptied temporary directory. Otherwise the temporary directory
        // itself is renamed. Rename results are not checked, so a failed rename shows up only as a
        // missing video.mp4.
        if (firstEntry != null && firstEntry.isDirectory && tempUnzipDir.listFiles()?.size == 1) {
            firstEntry.renameTo(targetDir)
            return
        }
        tempUnzipDir.renameTo(targetDir)
    }

    private fun createSimpleCallback(): DownloadCallback {
        return object : DownloadCallback {
            override fun onFail(exception: Exception) {
            }

            override fun onProgress(progress: Long) {
            }

            override fun onSuccess(file: File?) {
            }

            override fun isCancel(): Boolean {
                return false
            }

            override fun onLength(length: Long?) {
            }
        }
    }

    private fun getTaskKey(asset: HippyAnimationAsset): String {
        // Because the key uses only type and URL, assets that differ only in pageName or
        // targetName share one task and one failure record.
        return "${asset.type}:${asset.url}"
    }

    /**
     * 是否处于下载中。
     *
     * @param asset 动画资源描述
     * @return true 表示可能正在下载
     */
    fun isDownloading(asset: HippyAnimationAsset): Boolean {
        // True only between a task's registration and its removal inside downloadIfNeeded.
        return inFlightTasks.containsKey(getTaskKey(asset))
    }

    /**
     * 是否最近下载失败。
     *
     * @param asset 动画资源描述
     * @return true 表示已有失败记录
     */
    fun isFailed(asset: HippyAnimationAsset): Boolean {
        return failedAssets.containsKey(getTaskKey(asset))
    }
}
