package dalsanex.ixrovik.baseutil.utils

import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Zip helpers.
 */
object ZipUtils {
    /**
     * Unpacks [zip] into [dir]. With [overwrite], files already there are replaced. An entry that
     * would land outside [dir] fails the whole unpack.
     */
    @JvmStatic
    fun unzip(zip: File, dir: File, overwrite: Boolean) {
        dir.mkdirs()
        val root = dir.canonicalPath + File.separator
        ZipFile(zip).use { file ->
            for (entry in file.entries()) {
                val out = File(dir, entry.name)
                if (!out.canonicalPath.startsWith(root)) throw IOException("bad zip entry ${entry.name}")
                if (entry.isDirectory) {
                    out.mkdirs()
                    continue
                }
                if (out.exists() && !overwrite) continue
                out.parentFile?.mkdirs()
                file.getInputStream(entry).use { input -> out.outputStream().use { input.copyTo(it) } }
            }
        }
    }
}
