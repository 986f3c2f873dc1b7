package dalsanex.ixrovik.listen.storage.task

import android.content.Context
import android.os.Handler
import android.os.Looper
import dalsanex.ixrovik.cfglib.ConfigConstants
import java.io.File
import java.io.IOException

/**
 * Moves the downloaded files from the download folder in use (ConfigConstants.appDownloadPath) to
 * a new one, on a thread of its own. The listener hears, on the main thread and in this order, the
 * file count when the move starts, each file done, and the end (the new folder) or the failure.
 * Nothing is moved when the new storage has too little free space.
 */
class RemoveDataTask(private val context: Context, private val listener: OnRemoveListener) {

    interface OnRemoveListener {
        fun onFailure(result: Any?)
        fun onStart(startTotal: Int)
        fun onComplete(result: Any?)
        fun onProgress(progress: Int)
    }

    private val main = Handler(Looper.getMainLooper())

    /** params: the new download folder, then the root of its storage. */
    fun execute(vararg params: String?) {
        val target = params.getOrNull(0)
        val root = params.getOrNull(1)
        Thread({ run(target, root) }, "RemoveDataTask").start()
    }

    private fun run(targetPath: String?, rootPath: String?) {
        try {
            if (targetPath.isNullOrEmpty()) throw IOException("no target folder")
            val source = File(ConfigConstants.appDownloadPath)
            val target = File(targetPath)
            val files = if (source.isDirectory && source.canonicalPath != target.canonicalPath) {
                source.walkTopDown().filter { it.isFile }.toList()
            } else {
                emptyList()
            }
            val needed = files.sumOf { it.length() }
            val free = File(rootPath ?: targetPath).usableSpace
            if (needed > 0 && free < needed) throw IOException("not enough space: $free < $needed")
            main.post { listener.onStart(files.size) }
            files.forEachIndexed { index, file ->
                val dest = File(target, file.relativeTo(source).path)
                dest.parentFile?.mkdirs()
                if (!file.renameTo(dest)) {
                    file.copyTo(dest, overwrite = true)
                    file.delete()
                }
                main.post { listener.onProgress(index + 1) }
            }
            target.mkdirs()
            main.post { listener.onComplete(targetPath) }
        } catch (e: IOException) {
            main.post { listener.onFailure(e.message) }
        } catch (e: SecurityException) {
            main.post { listener.onFailure(e.message) }
        }
    }
}
