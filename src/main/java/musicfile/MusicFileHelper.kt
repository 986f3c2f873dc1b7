package musicfile

import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import java.io.File

/** The files a downloaded song keeps on the device. */
object MusicFileHelper {

    /** The song's audio file and what is left of a download that stopped (its ".download" part). */
    @JvmStatic
    fun getFiles(record: DownloadAudioRecord): Array<File> {
        if (record.audioPath.isEmpty()) return emptyArray()
        return arrayOf(File(record.audioPath), File(record.audioPath + ".download"))
    }

    @JvmStatic
    fun deleteFiles(vararg files: File) {
        files.forEach { it.delete() }
    }
}
