/*
 * Finds or fetches PAG animation files in the directory given by AnimPathConfig.getPagDir() and
 * reports each outcome through a callback as either an absolute path or an exception.
 * getOrDownloadDataSource runs on the coroutine scope: it returns a valid cached file at once, and
 * otherwise hands the work to HippyAnimationAssetDownloader and rechecks the file afterwards.
 * downloadUrl drives DownloadManager itself, sweeps leftover partial files, and deletes its target
 * if the download fails. checkFileValid is shared by both paths and deletes bad targets as a side
 * effect. cancel replaces the scope so that later calls can still launch work.
 */
package dalsanex.ixrovik.lib.hippy.ui.widget.pag

import dalsanex.ixrovik.baseutil.utils.FileUtils
import dalsanex.ixrovik.baseutil.utils.createCoroutineScope
import dalsanex.ixrovik.baseutil.utils.doWork
import dalsanex.ixrovik.commonlib.down.DelegateDownloadCallback
import dalsanex.ixrovik.commonlib.down.DownloadCallback
import dalsanex.ixrovik.commonlib.down.DownloadManager
import dalsanex.ixrovik.commonlib.down.DownloadRequest
import dalsanex.ixrovik.lib.hippy.preload.HippyAnimationAsset
import dalsanex.ixrovik.lib.hippy.preload.HippyAnimationAssetDownloader
import dalsanex.ixrovik.lib.hippy.preload.HippyAnimationAssetType
import cl.LogConfig
import cl.LogFactory
import g2.AnimPathConfig
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

class PagDataDownload {

    private val tag = "PAG_DATA_DOWNLOAD_TAG"
    /**
     * This is a var because cancel swaps it out; work started before a cancel stays in the old,
     * cancelled scope.
     */
    private var scope = createCoroutineScope()
    private val pageDir = AnimPathConfig.getPagDir()
    /**
     * Jobs already running in the old scope are cancelled. In downloadUrl, a CancellationException
     * reaches no callback, so the caller is never told about those jobs.
     */
    fun cancel() {
        scope.cancel()
        //取消后需要将scope重新初始化，之前的scope已经取消，其中的逻辑不会再执行
        scope = createCoroutineScope()
    }

    /**
     * This never throws. A failed delete is only logged, so callers cannot tell that the file is
     * still there.
     */
    private fun deleteFileIfExists(file: File, reason: String) {
        try {
            if (!file.exists()) return
            val deleted = file.delete()
            if (deleted) {
                LogFactory.getLogger(LogConfig).d(tag, "[deleteFileIfExists]:删除文件成功 reason=$reason, path=${file.absolutePath}")
            } else {
                LogFactory.getLogger(LogConfig).d(tag, "[deleteFileIfExists]:删除文件失败 reason=$reason, path=${file.absolutePath}")
            }
        } catch (e: Exception) {
            LogFactory.getLogger(LogConfig).d(tag, "[deleteFileIfExists]:删除文件异常 reason=$reason, path=${file.absolutePath}, error=$e")
        }
    }

    /**
     * The checks run in order. A missing path returns false and deletes nothing. A non-file or a
     * zero-length file is deleted and returns false. For example, a 0-byte file left by an aborted
     * transfer is removed, so the next lookup downloads it again.
     */
    private fun checkFileValid(file: File): Boolean {
        return when {
            !file.exists() -> false
            !file.isFile -> {
                LogFactory.getLogger(LogConfig).d(tag, "[checkFileValid]:目标不是文件 -> ${file.absolutePath}")
                deleteFileIfExists(file, "checkFileValid:notFile")
                false
            }
            file.length() <= 0L -> {
                LogFactory.getLogger(LogConfig).d(tag, "[checkFileValid]:目标文件为空 -> ${file.absolutePath}")
                deleteFileIfExists(file, "checkFileValid:empty")
                false
            }
            else -> true
        }
    }

    /**
     * The file is deleted only when isSuccess is false, so a validated download is kept.
     */
    private fun clearDownloadCache(file: File, isSuccess: Boolean) {
        try {
            if (!isSuccess && file.exists()) {
                file.delete()
                LogFactory.getDebugLogger(LogConfig).d(tag, "[clearDownloadCache]:清除下载失败文件 ${file.name}")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This sweeps pageDir. Subdirectories ending in "_temp" are removed recursively. Plain files
     * with a partial-download suffix are deleted unless their name equals sourceFileName, ignoring
     * case. For example, with sourceFileName "a.part", the file "A.PART" is kept and "b.tmp" is
     * deleted.
     */
    private fun clearTempCache(sourceFileName: String) {
        try {
            val cacheDir = File(pageDir)
            if (!cacheDir.exists()) {
                return
            }
            cacheDir.listFiles()?.forEach { temp ->
                if (temp.isDirectory) {
                    if (temp.name.endsWith("_temp")) {
                        //临时文件夹
                        FileUtils.deleteDirectory(temp.absolutePath)
                        LogFactory.getLogger(LogConfig).d(tag, "[clearTempCache]:删除临时文件夹 ${temp.name}")
                    }
                } else {
                    val tempName = temp.name.lowercase()
                    val isPag = tempName.endsWith(".pag")
                    val isTempFile = tempName.endsWith(".tmp") || tempName.endsWith(".temp") ||
                            tempName.endsWith(".download") || tempName.endsWith(".partial") ||
                            tempName.endsWith(".down") || tempName.endsWith(".part")
                    if (!isPag && isTempFile && tempName != sourceFileName.lowercase()) {
                        //临时文件
                        temp.delete()
                        LogFactory.getLogger(LogConfig).d(tag, "[clearTempCache]:删除临时文件 ${temp.name}")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Success is judged by the target file on disk after download returns, not by DownloadManager
     * callbacks. The callback is invoked at most once per call.
     */
    private fun downloadUrl(url: String, fileName: String, callback: (String?, Exception?) -> Unit) {
        scope.doWork {
            //获取目标文件
            val fileTarget = File(pageDir, fileName)
            var isSuccess = false
            try {
                val downloadManager = DownloadManager(object :
                    DelegateDownloadCallback(getDownloadCallback()) {
                    // The delegate always answers false, so cancellation here comes only from the
                    // coroutine becoming inactive, for example after cancel().
                    override fun isCancel(): Boolean {
                        return if (delegate.isCancel()) {
                            true
                        } else {
                            !isActive
                        }
                    }
                })
                //得到对应文件名，清理除该文件外的临时文件
                val dirName = downloadManager.getFileName(url)
                clearTempCache(dirName ?: "")
                val request = DownloadRequest(url, pageDir, fileName, true)
                LogFactory.getDebugLogger(LogConfig).d(tag, "[downloadUrl]:开始下载pag文件")
                downloadManager.download(request)
                // A missing or empty target fails the call. checkFileValid has already deleted an
                // invalid file, and the finally block runs anyway with isSuccess still false.
                if (!checkFileValid(fileTarget)) {
                    callback(null, Exception("下载失败或文件无效"))
                    return@doWork
                } else {
                    LogFactory.getDebugLogger(LogConfig).d(tag, "[downloadUrl]:下载pag文件成功 -> ${fileTarget.absolutePath}, length=${fileTarget.length()}")
                }
                isSuccess = true
                //下载完成
                callback(fileTarget.absolutePath, null)
            } catch (e: Exception) {
                // Cancellation is swallowed without a callback, while every other exception is
                // forwarded.
                if (e !is CancellationException) {
                    callback(null, e)
                }
            } finally {
                //下载失败时删除文件
                clearDownloadCache(fileTarget, isSuccess)
            }
        }
    }

    /**
     * Every method here only logs. Progress and failures are not passed to the caller's callback.
     */
    private fun getDownloadCallback(): DownloadCallback {
        return object : DownloadCallback {
            override fun onFail(exception: Exception) {
                LogFactory.getLogger(LogConfig)
                    .e(tag, "PagDataDownload callback onFail:${exception}")
            }

            override fun onLength(l: Long?) {
                LogFactory.getLogger(LogConfig).d(tag, "PagDataDownload callback onLength:${l}")
            }

            override fun onProgress(l: Long) {
                LogFactory.getLogger(LogConfig).d(tag, "PagDataDownload callback onProgress:${l}")
            }

            override fun onSuccess(file: File?) {
                LogFactory.getLogger(LogConfig).d(tag, "PagDataDownload callback onSuccess:${file}")
            }

            override fun isCancel(): Boolean {
                return false
            }
        }
    }

    private fun getTargetFilePath(fileName: String): String {
        val file = File(pageDir, fileName)
        return file.absolutePath
    }

    /**
     * This returns null both when the file is absent and when it is invalid, and an invalid file
     * is deleted in the process.
     */
    private fun getDataSourceFile(fileName: String): String? {
        val file = File(getTargetFilePath(fileName))
        return if (checkFileValid(file)) {
            file.absolutePath
        } else {
            null
        }
    }

    /**
     * The target is deleted whether or not it is valid, so the next getOrDownloadDataSource for
     * the same name fetches it again.
     */
    fun clearInvalidDataSource(targetDirName: String) {
        val file = File(getTargetFilePath(targetDirName))
        deleteFileIfExists(file, "clearInvalidDataSource")
    }

    /**
     * The target directory is created first, then a valid cached file short-circuits the download.
     */
    fun getOrDownloadDataSource(url: String, targetDirName: String, callback: (String?, Exception?) -> Unit) {
        scope.doWork {
            //判断目标文件夹是否存在
            var fileTarget = File(pageDir)
            if (!fileTarget.exists()) {
                fileTarget.mkdirs()
            }
            val dataSourceFile = getDataSourceFile(targetDirName)
            if (dataSourceFile != null) {
                LogFactory.getDebugLogger(LogConfig).d(tag, "[getOrDownloadDataSource]:pag动画文件已存在，直接返回")
                callback(dataSourceFile, null)
                return@doWork
            }
            val asset = HippyAnimationAsset(
                "",
                url,
                HippyAnimationAssetType.PAG,
                targetDirName
            )
            // A reported success is not trusted on its own: the file is validated again, so an
            // empty result still yields an error.
            HippyAnimationAssetDownloader.downloadIfNeeded(asset) { success ->
                if (success) {
                    val filePath = getDataSourceFile(targetDirName)
                    // The callback receives either a path with no exception, or null with an
                    // exception.
                    callback(filePath, if (filePath == null) Exception("下载后文件无效") else null)
                } else {
                    callback(null, Exception("下载失败"))
                }
            }
        }
    }
}
