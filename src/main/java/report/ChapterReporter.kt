package report

import android.content.Context
import android.util.Log

/**
 * Notes each move through the play queue (0 previous, 1 next, 2 new queue).
 */
object ChapterReporter {
    fun report(context: Context, chapterAction: Int) {
        Log.d("ChapterReporter", "chapter action $chapterAction")
    }
}
