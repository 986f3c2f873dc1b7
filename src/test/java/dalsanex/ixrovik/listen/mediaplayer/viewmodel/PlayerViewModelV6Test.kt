/*
 * Feeds PlayerViewModelV6.requestDetailChangeRes with served book, program and refused data. It
 * then reads the resulting mediaPlayerInfo: the queued chapters, the index to play and the
 * position to seek to. Listen records are saved before each request, through ListenRecordManager
 * for the book and through the listen_record preferences for the program, because the expected
 * seek positions depend on them.
 */
package dalsanex.ixrovik.listen.mediaplayer.viewmodel

import android.content.Context
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.usercenter.data.SyncRecentListen
import dalsanex.ixrovik.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** How the player page's view model turns a resource switch into the queue the service gets. */
@RunWith(RobolectricTestRunner::class)
class PlayerViewModelV6Test {

    @get:Rule
    val rx = AppStart.rxInline()

    /**
     * Unwraps each queued item's data. The !! fails the test when no info or no items were
     * published.
     */
    private fun chapters(vm: PlayerViewModelV6) =
        vm.mediaPlayerInfo.value!!.musicItems!!.map { it.data as ResourceChapterItem }

    @Test
    fun aBookSwitchFetchesThePageHoldingTheSectionAndResumesItsListenedPosition() {
        AppStart.serve(File("src/test/resources/player/book"))
        ListenRecordManager.getInstance().saveRecentListen(SyncRecentListen().apply {
            // A recent-listen record for book 7, chapter 1053, at position 30. It comes back below
            // as a seekTo of 30000 ms.
            bookId = 7; entityType = 4; sonId = 1053; playpos = 30
        })
        val vm = PlayerViewModelV6()
        // Asks for mode 2, resource 7 and section 53.
        vm.requestDetailChangeRes(2, 7, 0, 53, 1)
        AppStart.idle(2)

        val info = vm.mediaPlayerInfo.value!!
        assertEquals(2, info.modeType)
        // The served page lists four chapters, and section 53 is third among them, hence a
        // playIndex of 2.
        assertEquals(listOf(51, 52, 53, 54), chapters(vm).map { it.chapterSection })
        assertEquals(2L, info.playIndex)
        assertEquals(30_000L, info.seekTo)
        val playing = chapters(vm)[2]
        assertEquals(7L, playing.parentId)
        assertEquals("Seven Seas", playing.parentName)
        // The queued chapter is tagged with its parent's id, its parent's name and the page it
        // came from.
        assertEquals(2, playing.pageNum)
        // The view model's current item is the same chapter object as the one at playIndex.
        assertEquals(playing, vm.currentPlayItem.value)
        // sections 51..100 are the second page of 50
        assertTrue(AppStart.backend!!.received.first { it.path == "/listen/book/chapters" }.query!!.contains("pageNum=2"))
    }

    @Test
    fun aProgramSwitchPicksTheAskedAudioAndRestartsItWhenItWasListenedToTheEnd() {
        AppStart.serve(File("src/test/resources/player/program"))
        val records = RuntimeEnvironment.getApplication().getSharedPreferences("listen_record", Context.MODE_PRIVATE)
        val vm = PlayerViewModelV6()

        // A stored 120 for audio 502 becomes a seekTo of 120000.
        records.edit().putInt("chapter_0_2_9_502", 120).commit()
        vm.requestDetailChangeRes(2, 9, 2, 502, 1)
        AppStart.idle(2)
        assertEquals(listOf(501L, 502L, 503L), chapters(vm).map { it.chapterId })
        // 502 is the second of 501, 502 and 503, so the index is 1.
        assertEquals(1L, vm.mediaPlayerInfo.value!!.playIndex)
        assertEquals(120_000L, vm.mediaPlayerInfo.value!!.seekTo)
        assertTrue(AppStart.backend!!.received.first { it.path == "/listen/album/audios" }.query!!.contains("audioId=502"))

        records.edit().putInt("chapter_0_2_9_502", 600).commit()
        vm.requestDetailChangeRes(2, 9, 2, 502, 1)
        AppStart.idle(2)
        // With 600 stored under the same key, the same request seeks to 0, so the audio starts
        // over.
        assertEquals(0L, vm.mediaPlayerInfo.value!!.seekTo)
    }

    @Test
    fun aDetailRefusedByTheServerLeavesNoQueueAndShowsTheServersMessage() {
        AppStart.serve(File("src/test/resources/player/refused"))
        val vm = PlayerViewModelV6()
        vm.requestDetailChangeRes(2, 8, 0, 1, 1)
        AppStart.idle(2)

        // The live data was set to null rather than never set, and the server's message is
        // toasted.
        assertTrue(vm.mediaPlayerInfo.isInitialized)
        assertNull(vm.mediaPlayerInfo.value)
        assertEquals("This book is off the shelf", ShadowToast.getTextOfLatestToast())
    }
}
