package dalsanex.ixrovik.listen.mediaplayer.ai

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.LinearSmoothScroller
import com.bribetro.qrc.QrcParser
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.mediaplayer.PlayingChapterHolder
import dalsanex.ixrovik.listen.book.CustomerException
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcInfo
import io.reactivex.Observable
import jb.LrcFileUtils

/** Word-timed (QRC) lyrics: each line with its start and length, read from the chapter's lyric file. */
object LrcWordUtils {

    /** The one object, under the name the AI subtitle view asks it by. */
    @JvmStatic
    val instance: LrcWordUtils get() = this

    /** The playing line's colour on the player's dark page. */
    fun highlightColor(): Int = Color.WHITE

    /** The other lines' colour: white at 60%. */
    fun normalColor(): Int = 0x99FFFFFF.toInt()

    /** Lines dimmed while the user scrolls away from the playing one: white at 40%. */
    fun dimColor(): Int = 0x66FFFFFF

    /** Scrolls a line to [offset] pixels below the list's top. */
    fun smoothScroller(context: Context, offset: Int): LinearSmoothScroller = object : LinearSmoothScroller(context) {
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
            boxStart + offset - viewStart
    }

    /** The chapter whose subtitles show: the playing one. */
    fun currentChapter(): ResourceChapterItem? = PlayingChapterHolder.getPlayingChapter()
    @JvmStatic
    fun loadWordLrc(entityId: Long, filePath: String?): Observable<List<LrcInfo>> = Observable.fromCallable {
        val lines = QrcParser(LrcFileUtils.readLrcText(entityId, filePath), null).parse(false).sentences
        if (lines.isEmpty()) throw CustomerException(-1, "no word lyric lines")
        lines.map { LrcInfo(it.startTime, it.duration, it.text) }
    }
}
