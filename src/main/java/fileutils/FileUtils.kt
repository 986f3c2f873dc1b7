package fileutils

import java.io.File

/** File helpers of the media cache. */
object FileUtils {
    /** Creates the file [name] in [dir] (and [dir] itself when missing); an existing file is kept. */
    @JvmStatic
    fun createFile(dir: String, name: String): File {
        val folder = File(dir)
        folder.mkdirs()
        val file = File(folder, name)
        file.createNewFile()
        return file
    }
}
