package jb

import com.bribetro.lrc.LrcParser
import com.zhy.http.okhttp.OkHttpUtils
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.listen.book.CustomerException
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcRow
import io.reactivex.Observable
import java.io.File

/**
 * Chapters' lyric files: fetched once from their link into the app's lyric folder (one folder a
 * resource), then read from there; a path on the device is read as it is.
 */
object LrcFileUtils {

    /** The text of the lyric file at [filePath] of the resource [entityId]; throws when it can't be had. */
    @JvmStatic
    fun readLrcText(entityId: Long, filePath: String?): String {
        if (filePath.isNullOrEmpty()) throw CustomerException(-1, "no lyric file")
        if (!filePath.startsWith("http://") && !filePath.startsWith("https://")) return File(filePath).readText()
        val dir = File(AppContextHolder.getContext().filesDir, "lrc/$entityId").apply { mkdirs() }
        val file = File(dir, Integer.toHexString(filePath.hashCode()))
        if (file.isFile && file.length() > 0) return file.readText()
        val text = OkHttpUtils.get().url(filePath).build().execute() ?: throw CustomerException(-1, "lyric download failed")
        file.writeText(text)
        return text
    }

    /** The lines of the ordinary lyric at [filePath], sorted by start time. */
    @JvmStatic
    fun loadLrcRows(entityId: Long, filePath: String?): Observable<List<LrcRow>> = Observable.fromCallable {
        LrcParser(readLrcText(entityId, filePath)).parse().sentences.map { LrcRow(it.startTime, it.text) }
    }
}
