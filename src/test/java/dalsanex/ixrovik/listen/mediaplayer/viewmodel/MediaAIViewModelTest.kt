/*
 * Checks MediaAIViewModel.loadLrc against two served directories. In one, the lyric lookup
 * succeeds and the lyric is parsed into timed lines. In the other, the server refuses the lookup.
 * Results are read from the view model's lyric and load-state live data after idling. The lookup
 * request is checked among those recorded by AppStart.backend.
 */
package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The player's AI subtitle page: a chapter's lyric found through the server, fetched and timed. */
@RunWith(RobolectricTestRunner::class)
class MediaAIViewModelTest {

    @get:Rule
    val rx = AppStart.rxInline()

    /**
     * Chapter 53 of resource 7; the lookup request must carry this chapterId.
     */
    private val chapter = ResourceChapterItem().apply { parentId = 7; parentType = 0; chapterId = 53; chapterSection = 53 }

    @Test
    fun aChaptersLyricIsFetchedFromItsLinkAndTimedLineByLine() {
        AppStart.serve(File("src/test/resources/lyric"))
        val vm = MediaAIViewModel()
        vm.loadLrc(1, 7, chapter, true)
        AppStart.idle(2)

        val lines = vm.getLrcLiveData().value!!
        // Start times are in milliseconds and appear in line order.
        assertEquals(listOf(1_500L, 4_000L, 7_250L), lines.map { it.startTime })
        assertEquals(listOf("The first line", "The second line", "The third line"), lines.map { it.lrcStr })
        // The second value of the pair matches the flag passed to loadLrc in both tests: true here
        // and false in the refused case.
        assertEquals(Pair(0, true), vm.getLoadStateLiveData().value)
        val asked = AppStart.backend!!.received.first { it.path == "/yyting/lrc/lrcPath" }.query!!
        // The lookup goes to lrcPath with the chapter's id and type 1.
        assertEquals(true, asked.contains("chapterId=53") && asked.contains("type=1"))
    }

    @Test
    fun aRefusedLyricGivesItsOwnLoadState() {
        AppStart.serve(File("src/test/resources/lyric-refused"))
        val vm = MediaAIViewModel()
        vm.loadLrc(1, 7, chapter, false)
        AppStart.idle(2)

        // A refused lookup publishes no lines at all.
        assertNull(vm.getLrcLiveData().value)
        // status 26: the lyric is withheld (-105), unlike a plain failure (-101)
        assertEquals(Pair(-105, false), vm.getLoadStateLiveData().value)
    }
}
