/*
 * Caches PAG animation files on disk, one subdirectory per id under a base directory, and fetches
 * any that are missing. download launches a coroutine in a shared scope that first evicts old id
 * directories by count and total size, then marks the current id directory as most recently used.
 * It then handles the four types one after another: it reuses a non-empty file named from the type
 * prefix and a URL hash, or deletes older files with the same prefix and downloads under a mutex.
 * getPagPath only builds the same file name and checks it, so it finds a file only after download
 * has produced it. cancel replaces the scope.
 */
package dalsanex.ixrovik.lib.hippy.ui.widget.pag

import dalsanex.ixrovik.baseutil.utils.createScope
import dalsanex.ixrovik.baseutil.utils.safeLaunch
import dalsanex.ixrovik.commonlib.down.DownloadCallback
import dalsanex.ixrovik.commonlib.down.DownloadManager
import dalsanex.ixrovik.commonlib.down.DownloadRequest
import cl.LogConfig
import cl.fileLogger
import cl.logger
import g2.AnimPathConfig
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object SvipAnimateDownload {
    /**
     * Limit on id directories; eviction runs before the current directory is created, so with 10
     * existing directories and a new id it deletes down to 9, and ensureIdDir then makes the
     * tenth.
     */
    private const val MAX_SUIT_COUNT = 10
    /**
     * 200 MiB, or 209,715,200 bytes, compared against the sum of every file anywhere under the
     * base directory.
     */
    private const val MAX_TOTAL_SIZE = 200 * 1024 * 1024L
    private const val TAG = "SVIP_ANIMATE_DOWNLOAD"

    /**
     * Shared by all launched coroutines, so only one doDownload transfer runs at a time even when
     * several download calls overlap.
     */
    private val mutex = Mutex()
    /**
     * A var so that cancel can install a fresh scope, because a cancelled scope starts no new
     * work.
     */
    private var scope: CoroutineScope = createScope()

    /**
     * 获取本地 PAG 路径；文件不存在时返回 null（不触发下载）。
     * 调用前需先通过 [download] 预下载。
     */
    fun getPagPath(id: Long, type: PagType, url: String?): String? {
        if (url.isNullOrEmpty()) return null
        // Built the same way as in downloadSinglePag, so the same type and URL resolve to the same
        // file that a download wrote.
        val fileName = buildFileName(type, url)
        val target = File(File(getBaseDir(), id.toString()), fileName)
        return if (target.exists() && target.isFile && target.length() > 0) target.absolutePath else null
    }

    /**
     * 取消所有未完成的下载，重建 scope 供后续使用。
     */
    fun cancel() {
        scope.cancel()
        scope = createScope()
    }

    /**
     * 预下载 PAG 至本地：如果文件已存在则直接跳过，不存在则自动删除同 prefix 旧文件后重新下载，
     * 下载完成后回调返回本地路径。
     *
     * @param id 本地子目录对应的 id
     * @param npClaimPag             NP_CLAIM_PAG 的下载地址
     * @param npClaimMedalPag        NP_CLAIM_MEDAL_PAG 的下载地址
     * @param npEnterPag             NP_ENTER_PAG 的下载地址
     * @param npDailyPag             NP_DAILY_PAG 的下载地址
     * @param callback         下载完成回调
     */
    fun download(
        id: Long,
        npClaimPag: String? = null,
        npClaimMedalPag: String? = null,
        npEnterPag: String? = null,
        npDailyPag: String? = null,
        callback: ((SvipDownloadResult) -> Unit)? = null,
    ) {
        scope.safeLaunch {
            ensureBaseDir()
            // Eviction orders directories by lastModified; ensureIdDir then touches the current
            // directory so that it counts as newest on the next call.
            evictIfNeeded(id)
            val dir = ensureIdDir(id)

            // The four fetches run one after another; an absent or empty URL gives null without
            // touching the disk.
            val claimPagPath = downloadSinglePag(dir, PagType.NP_CLAIM_PAG, npClaimPag)
            val claimMedalPagPath = downloadSinglePag(dir, PagType.NP_CLAIM_MEDAL_PAG, npClaimMedalPag)
            val enterPagPath = downloadSinglePag(dir, PagType.NP_ENTER_PAG, npEnterPag)
            val dailyPagPath = downloadSinglePag(dir, PagType.NP_DAILY_PAG, npDailyPag)

            // Each path is null when its URL was absent or its download failed, so the caller
            // receives partial results rather than an error.
            callback?.invoke(
                SvipDownloadResult(
                    claimPagPath,
                    claimMedalPagPath,
                    enterPagPath,
                    dailyPagPath,
                )
            )
        }
    }

    /**
     * 下载单个 PAG。
     * @return 本地路径，下载失败返回 null
     */
    private suspend fun downloadSinglePag(dir: File, type: PagType, url: String?): String? {
        if (url.isNullOrEmpty()) return null
        val fileName = buildFileName(type, url)
        val target = File(dir, fileName)
        // A zero-length file counts as missing and is downloaded again.
        if (target.exists() && target.isFile && target.length() > 0) {
            LogConfig.fileLogger().d(TAG, "[downloadSinglePag]:文件已存在，复用 -> ${target.absolutePath}")
            return target.absolutePath
        }
        // Removes files left by an earlier URL for this type, so that after a successful download
        // only the new name remains for this prefix.
        cleanOldFiles(dir, type, fileName)
        return doDownload(url, dir.absolutePath, fileName)
    }

    // ==================== 文件管理 ====================

    private fun getBaseDir(): String = AnimPathConfig.instance.getSvipAnimateDir()

    private fun ensureBaseDir() {
        val baseDir = File(getBaseDir())
        if (!baseDir.exists()) {
            baseDir.mkdirs()
        }
    }

    private fun ensureIdDir(id: Long): File {
        val dir = File(getBaseDir(), id.toString())
        if (!dir.exists()) {
            dir.mkdirs()
        }
        dir.setLastModified(System.currentTimeMillis())
        return dir
    }

    private fun evictIfNeeded(currentId: Long) {
        try {
            val baseDir = File(getBaseDir())
            if (!baseDir.exists()) return
            // listFiles returns null on an I/O error or when the path is not a directory; eviction
            // is then skipped.
            val idDirs = baseDir.listFiles { f -> f.isDirectory } ?: return
            val sortedDirs = idDirs.sortedBy { it.lastModified() }.toMutableList()

            // Removes the oldest directory whose name is not the current id until fewer than 10
            // remain; it stops if only the current id is left.
            while (sortedDirs.size >= MAX_SUIT_COUNT) {
                val eldest = sortedDirs.firstOrNull { it.name != currentId.toString() } ?: break
                deleteDir(eldest)
                sortedDirs.remove(eldest)
                LogConfig.fileLogger().d(TAG, "[evictIfNeeded]:套数超限，淘汰 ${eldest.name}")
            }

            var totalSize = calculateTotalSize(baseDir)
            // The running total is reduced by each freed size instead of walking the tree again;
            // for example, 230 MiB minus a 40 MiB oldest directory gives 190 MiB, and the loop
            // stops.
            while (totalSize > MAX_TOTAL_SIZE && sortedDirs.isNotEmpty()) {
                val eldest = sortedDirs.firstOrNull { it.name != currentId.toString() } ?: break
                val freedSize = calculateDirSize(eldest)
                deleteDir(eldest)
                sortedDirs.remove(eldest)
                totalSize -= freedSize
                LogConfig.fileLogger().d(TAG, "[evictIfNeeded]:总大小超限，淘汰 ${eldest.name}, 释放 ${freedSize}B")
            }
        } catch (e: Exception) {
            // Any failure is logged and swallowed, so the download goes ahead even without
            // eviction.
            LogConfig.logger().e(TAG, "[evictIfNeeded]:容量管控异常 $e")
        }
    }

    private fun cleanOldFiles(dir: File, type: PagType, keepFileName: String) {
        try {
            // The trailing underscore matches the separator that buildFileName puts between the
            // prefix and the hash.
            val prefix = "${type.prefix}_"
            dir.listFiles()?.forEach { file ->
                if (file.isFile && file.name.startsWith(prefix) && file.name != keepFileName) {
                    file.delete()
                    LogConfig.logger().d(TAG, "[cleanOldFiles]:删除旧文件 ${file.name}")
                }
            }
        } catch (e: Exception) {
            LogConfig.logger().e(TAG, "[cleanOldFiles]:清理旧文件异常 $e")
        }
    }

    private fun deleteDir(dir: File) {
        try {
            dir.deleteRecursively()
        } catch (e: Exception) {
            LogConfig.logger().e(TAG, "[deleteDir]:删除目录失败 ${dir.absolutePath}, error=$e")
        }
    }

    private fun calculateDirSize(dir: File): Long {
        // Walks recursively, so files in nested subdirectories also count.
        return dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }

    private fun calculateTotalSize(dir: File): Long {
        return dir.walkTopDown().filter { it.isFile }.sumOf { it.length() }
    }

    // ==================== 下载核心 ====================

    private suspend fun doDownload(url: String, dir: String, fileName: String): String? {
        // Read in finally to decide whether destFile is a leftover that must be deleted.
        var isSuccess = false
        val destFile = File(dir, fileName)
        try {
            // The return inside withLock returns from doDownload itself, because withLock is
            // inline.
            mutex.withLock {
                val downloadCallback = getDownloadCallback()
                val delegateCallback = object : DownloadCallback by downloadCallback {}
                val downloadManager = DownloadManager(delegateCallback)
                val request = DownloadRequest(url, dir, fileName, true)
                LogConfig.fileLogger().d(TAG, "[doDownload]:开始下载 $fileName, url=$url")
                // Success is judged only by a non-empty file at destFile after download returns;
                // the callbacks only log.
                downloadManager.download(request)
                if (destFile.exists() && destFile.isFile && destFile.length() > 0) {
                    isSuccess = true
                    LogConfig.fileLogger().d(TAG, "[doDownload]:下载成功 -> ${destFile.absolutePath}, size=${destFile.length()}")
                } else {
                    LogConfig.fileLogger().e(TAG, "[doDownload]:下载后文件无效 -> $fileName")
                }
                return if (isSuccess) destFile.absolutePath else null
            }
        } catch (e: Exception) {
            // On the JVM, coroutine cancellation uses this CancellationException type. It is
            // rethrown so that cancel stops the caller, and finally still deletes any partial
            // file.
            if (e !is CancellationException) {
                LogConfig.fileLogger().e(TAG, "[doDownload]:下载异常 $fileName, error=$e")
            }
            if (e is CancellationException) throw e
            return null
        } finally {
            // 未成功时删除残留的目标文件
            if (!isSuccess && destFile.exists()) {
                destFile.delete()
                LogConfig.logger().d(TAG, "[doDownload]:清理下载失败文件 ${destFile.name}")
            }
        }
    }

    /**
     * Yields the type prefix, an underscore, eight hex characters and the .pag extension; a
     * different URL gives a different name, which triggers cleanOldFiles.
     */
    private fun buildFileName(type: PagType, url: String): String = "${type.prefix}_${urlHash8(url)}.pag"

    /**
     * Takes the first 4 bytes of the URL's MD5 hash as 8 lowercase hex characters.
     */
    private fun urlHash8(url: String): String = try {
        val digest = MessageDigest.getInstance("MD5")
        val hash = digest.digest(url.toByteArray(Charsets.UTF_8))
        (0 until min(4, hash.size)).joinToString("") { "%02x".format(hash[it]) }
    } catch (e: Exception) {
        // Fallback when MD5 is unavailable: the unsigned hex of String.hashCode, with no zero
        // padding, so a hash of 255 gives "ff".
        url.hashCode().toUInt().toString(16).take(8)
    }

    // ==================== 下载回调 ====================

    private fun getDownloadCallback() = object : DownloadCallback {
        override fun onProgress(progress: Long) { LogConfig.logger().d(TAG, "callback onProgress:$progress") }
        override fun onLength(length: Long?) { LogConfig.logger().d(TAG, "callback onLength:$length") }
        override fun onFail(exception: java.lang.Exception) { LogConfig.logger().e(TAG, "callback onFail:$exception") }
        override fun onSuccess(file: File?) { LogConfig.logger().d(TAG, "callback onSuccess:$file") }
        override fun isCancel(): Boolean = false
    }
}
