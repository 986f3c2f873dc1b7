/*
 * Covers music radio playback in two ways. The first is the schema activity, launched with a radio
 * id and a song id, which must fetch the radio's track list and start the service on the asked
 * song. The second is the rules in MusicRadioRouterHelper that reorder a queue and decide whether
 * play parameters lead to playing. The song helper builds queue items that carry only radio fields
 * and a null first argument. The After hook stops serving.
 */
package dalsanex.ixrovik.listen.musicradio

import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.musicradio.model.MusicModel
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioConfig
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioPlayHelper
import dalsanex.ixrovik.listen.musicradio.utils.MusicRadioRouterHelper
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MusicRadioPlayTest {

    @After
    fun stopBackend() = AppStart.serve(null)

    /**
     * An item on the default radio, flagged as a new music radio, that identifies its song only by
     * mid.
     */
    private fun song(mid: String) = MusicItem(null, 1, ResourceChapterItem().apply {
        musicRadioId = MusicRadioConfig.DEFAULT_RADIO_ID
        musicRadioSongId = mid
        isNewMusicRadio = true
    })

    @Test
    fun theSchemaRouteFetchesTheRadioAndPlaysTheAskedSongThroughTheService() {
        AppStart.serve(File("src/test/resources/musicradio"))
        // Launches with the default radio id as a long and song s2 as sub_id.
        AppStart.launch(
            "dalsanex.ixrovik.listen.musicradio.ui.activity.SchemaToMusicPlayerActivity",
            listOf("id:long=${MusicRadioConfig.DEFAULT_RADIO_ID}", "sub_id=s2")
        )
        AppStart.idle(40)
        val controller = PlayerManager.getInstance().controller!!
        // The whole served track list is queued, and playback starts on s2 rather than on the
        // first track.
        assertEquals(listOf("s1", "s2", "s3"), controller.playList.map { (it.data as ResourceChapterItem).musicRadioSongId })
        val current = controller.currentMusicItem.data as ResourceChapterItem
        assertEquals("s2", current.musicRadioSongId)
        assertEquals(MusicRadioConfig.DEFAULT_RADIO_ID, current.musicRadioId)
        assertEquals("s2", MusicRadioPlayHelper.getCurrentMusic()?.songMid)
        // Exactly one track-list request was made, and its query is only the radio id.
        assertEquals("radioId=${MusicRadioConfig.DEFAULT_RADIO_ID}",
            AppStart.backend!!.received.single { it.path.endsWith("getTrackList") }.query)
    }

    @Test
    fun reorderMovesTheMatchingSongIntoTheCurrentSlotAndLeavesTheListWhenNoneMatches() {
        val a = song("a"); val b = song("b"); val c = song("c"); val d = song("d")
        val list = mutableListOf<MusicItem<*>>(a, b, c, d)
        // With current item b and wanted mid d, d is moved into b's slot 1, and b and c shift
        // back: a, b, c, d becomes a, d, b, c, and the call returns 1.
        assertEquals(1, MusicRadioRouterHelper.reorderPlayList(list, b, "d"))
        assertEquals(listOf(a, d, b, c), list)
        // No song has mid x, so the call returns -1 and leaves the list as it was.
        assertEquals(-1, MusicRadioRouterHelper.reorderPlayList(list, b, "x"))
        assertEquals(listOf(a, d, b, c), list)
    }

    @Test
    fun onlyNewMusicRadiosPlayAndTheSameRadioIsNotRestartedUnlessASongIsAsked() {
        val oldRadio = MusicRadioPlayHelper.PlayParams(5L, "", "")
        // Parameters without the new-radio flag cannot play, while the same parameters with it set
        // can.
        assertFalse(MusicRadioRouterHelper.canPlay(oldRadio, null))
        assertTrue(MusicRadioRouterHelper.canPlay(MusicRadioPlayHelper.PlayParams(5L, "", "").apply { setNewMusicRadio(true) }, null))
        // With no parameters at all, an item flagged as a new radio is enough to play.
        assertTrue(MusicRadioRouterHelper.canPlay(null, song("a").data))

        val playing = ResourceChapterItem().apply { musicRadioId = MusicRadioConfig.DEFAULT_RADIO_ID; musicRadioSongId = "a" }
        val sameRadio = MusicRadioPlayHelper.PlayParams(MusicRadioConfig.DEFAULT_RADIO_ID, "", "")
        // The same radio as the playing item with no song asked gives null, so the radio is not
        // restarted.
        assertNull(MusicRadioRouterHelper.filterPlayParams(sameRadio, playing))
        sameRadio.setSongMid("b")
        // Once song b is asked on that same radio, the parameters are returned unchanged.
        assertEquals(sameRadio, MusicRadioRouterHelper.filterPlayParams(sameRadio, playing))
        playing.musicRadioId = MusicRadioConfig.SINGER_RADIO_ID
        val singer = MusicRadioPlayHelper.PlayParams(MusicRadioConfig.SINGER_RADIO_ID, "", "")
        // After the playing item is moved to the singer radio, parameters for the singer radio are
        // returned even without a song.
        assertEquals(singer, MusicRadioRouterHelper.filterPlayParams(singer, playing))
        // A music model with songMid z makes needPlayWithParams true for the singer parameters.
        assertTrue(MusicRadioRouterHelper.needPlayWithParams(singer.apply { setMusicModel(MusicModel().apply { songMid = "z" }) }, playing))
    }
}
