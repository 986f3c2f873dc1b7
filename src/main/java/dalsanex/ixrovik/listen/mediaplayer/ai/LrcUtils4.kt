package dalsanex.ixrovik.listen.mediaplayer.ai

import android.content.Context
import com.bribetro.base.LyricLine
import com.bribetro.qrc.QrcParser
import dalsanex.ixrovik.baseutil.utils.ActivityUtils
import dalsanex.ixrovik.listen.book.CustomerException
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcInfo4
import dalsanex.ixrovik.listen.mediaplayer.ai.model.LrcSplitInfo
import io.reactivex.Observable
import jb.LrcFileUtils

/**
 * The V6 player page's word-timed subtitles: each line split into its characters, each with the
 * time it is sung, read from the chapter's lyric file; and the colours the lines are drawn in.
 */
object LrcUtils4 {

    /** The one object, under the name the view model asks it by. */
    val INSTANCE: LrcUtils4 get() = this

    /** The sung part of a line. */
    fun getPlayColor(): Int = LrcWordUtils.highlightColor()

    /** Behind the line picked for editing. */
    fun getSelectBacColor(): Int = 0x26FFFFFF

    /** The text of the line picked for editing. */
    fun getSelectEditTextColor(): Int = LrcWordUtils.highlightColor()

    /** The dots at the ends of the picked line, in px. */
    fun getSelectPointRadius(context: Context): Int = ActivityUtils.dp2px(context, 3.0)

    fun parseLrcFile(entityId: Long, filePath: String?): Observable<MutableList<LrcInfo4>> = Observable.fromCallable {
        val lines = QrcParser(LrcFileUtils.readLrcText(entityId, filePath), null).parse(false).sentences
        if (lines.isEmpty()) throw CustomerException(-1, "no word lyric lines")
        lines.mapTo(mutableListOf()) { LrcInfo4(it.startTime, it.duration, it.text, splitChars(it)) }
    }

    /** Each character of [line], timed within its word (or, without words, within the line). */
    private fun splitChars(line: LyricLine): MutableList<LrcSplitInfo> {
        val text = line.text.orEmpty()
        val words = line.words.orEmpty()
        val result = mutableListOf<LrcSplitInfo>()
        for (i in text.indices) {
            val word = words.firstOrNull { i >= it.mStart && i < it.mEnd }
            val (start, length, count, index) = if (word != null) {
                listOf(word.mStartTime, word.mDuration, (word.mEnd - word.mStart).toLong(), (i - word.mStart).toLong())
            } else {
                listOf(line.startTime, line.duration, text.length.toLong(), i.toLong())
            }
            val each = length.toFloat() / count
            result.add(LrcSplitInfo(text[i].toString(), start + (each * index).toLong(), each))
        }
        return result
    }
}
