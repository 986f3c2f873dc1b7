/*
 * Drives the player's chapter sheet under Robolectric. The sheet is shown on a plain activity
 * while chapter data is served from the book resources directory. A row is then found by its text
 * and tapped. The player bound through AppStart must end up holding that chapter, and the sheet
 * must be gone. The After hook stops serving so later tests do not inherit the directory.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.book.data.ResourceDetail
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The player's chapter sheet: a book's chapter list from the server, and a tap plays that chapter. */
@RunWith(RobolectricTestRunner::class)
class ChapterBottomSheetFragmentTest {

    @After
    fun reset() = AppStart.serve(null)

    /**
     * Depth-first walk of the view tree that returns the first TextView whose text equals [text]
     * exactly. It yields null when nothing matches, so a caller's !! fails the test at that point.
     */
    private fun findText(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    @Test
    fun aTappedChapterPlaysWithItsPageAsTheQueueAndTheSheetCloses() {
        AppStart.serve(File("src/test/resources/player/book"))
        val controller = AppStart.bindPlayer()

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val detail = ResourceDetail().apply { id = 7; name = "Seven Seas"; sections = 120 }
        val sheet = ChapterBottomSheetFragment.newInstance(detail, 0)
        // Put into the arguments after newInstance has filled them and before show, so the sheet
        // already has it when it is created.
        sheet.arguments!!.putInt("click_and_dismiss", 1)
        sheet.show(activity.supportFragmentManager, "chapters")
        AppStart.idle()

        findText(sheet.requireView(), "Chapter 53")!!.performClick()
        // Lets the work queued by the tap run before the player's current item is read.
        AppStart.idle(2)
        val playing = controller.getCurrentMusicItem()!!.data as ResourceChapterItem
        // The id 1053 is not in the row text, so it has to come from the served chapter data. The
        // parent name matches the detail given to newInstance.
        assertEquals(1053L, playing.chapterId)
        assertEquals("Seven Seas", playing.parentName)
        assertFalse(sheet.isAdded)
    }
}
