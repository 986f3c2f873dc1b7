package dalsanex.ixrovik.listen.mediaplayer.ai

import com.bribetro.qrc.QrcParser
import dalsanex.ixrovik.listen.book.CustomerException
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcInfo
import io.reactivex.Observable
import jb.LrcFileUtils

/** Word-timed (QRC) lyrics: each line with its start and length, read from the chapter's lyric file. */
object LrcWordUtils {
    @JvmStatic
    fun loadWordLrc(entityId: Long, filePath: String?): Observable<List<LrcInfo>> = Observable.fromCallable {
        val lines = QrcParser(LrcFileUtils.readLrcText(entityId, filePath), null).parse(false).sentences
        if (lines.isEmpty()) throw CustomerException(-1, "no word lyric lines")
        lines.map { LrcInfo(it.startTime, it.duration, it.text) }
    }
}
