/*
 * Checks how VideoStreamDataManager turns episode-list pages into stream items. It requests a page
 * for the series, and a separate path lookup then attaches a playable path to each episode. The
 * page's hasNextPage and hasPrevPage flags decide which episodes are marked as the series' first
 * or last. Responses come from JSON files written into a temporary folder, and the backend's log
 * of received requests shows which calls and query parameters were sent.
 */
package dalsanex.ixrovik.shortvideo2

import dalsanex.ixrovik.shortvideo2.model.CollectionDetailResponse
import dalsanex.ixrovik.shortvideo2.model.PrepareEpisodeParam
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoView
import dalsanex.ixrovik.shortvideo2.model.VideoDetailInfo
import dalsanex.ixrovik.shortvideo2.utils.VideoStreamDataManager
import dalsanex.ixrovik.start.AppStart
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShortVideoDataTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Series id 5 is the seriesId that the episode-list query is expected to carry.
     */
    private val series = CollectionDetailResponse(info = VideoDetailInfo(id = 5))

    private fun serve(episodeList: String) {
        val data = folder.newFolder("data")
        File(data, "shortvideo").mkdirs()
        File(data, "shortvideo/episodeList.json").writeText(episodeList)
        // The paths are listed in the reverse order of the episodes, so matching them to the right
        // items shows they are joined by videoId rather than by position.
        File(data, "shortvideo/videoPaths.json").writeText(
            """{"status":0,"data":{"pathList":[{"videoId":12,"path":"http://media.example/12.mp4"},{"videoId":11,"path":"http://media.example/11.mp4"}]}}"""
        )
        AppStart.serve(data)
    }

    @After
    fun tearDown() {
        AppStart.serve(null)
    }

    @Test
    fun episodePageBecomesStreamItemsWithTheirPaths() {
        serve("""{"status":0,"data":{"list":[{"videoId":11,"collectionId":5,"title":"e1"},{"videoId":12,"collectionId":5,"title":"e2"}],"hasNextPage":false}}""")

        // Returns a pair whose second element holds the stream items; a failed page gives null in
        // both elements.
        val page = runBlocking { VideoStreamDataManager.fetchEpisodeList(series, null, 1) }

        val items = page.second!!
        assertEquals(listOf(11L, 12L), items.map { it.episodeInfo.videoId })
        assertEquals(listOf("http://media.example/11.mp4", "http://media.example/12.mp4"), items.map { it.pathWrapper.path })
        // The page says nothing follows, so its last episode is the series' last.
        assertFalse(items[0].lastEpisode)
        assertTrue(items[1].lastEpisode)
        val asked = AppStart.backend!!.received.first { it.path == "/shortvideo/episodeList" }
        assertTrue(asked.query!!.contains("seriesId=5"))
    }

    @Test
    fun failedEpisodePageGivesNothing() {
        // A nonzero status counts as a failed page.
        serve("""{"status":7,"msg":"busy"}""")

        val page = runBlocking { VideoStreamDataManager.fetchEpisodeList(series, null, 1) }
        assertNull(page.first)
        assertNull(page.second)
        // No path lookup follows a failed page.
        assertTrue(AppStart.backend!!.received.none { it.path == "/shortvideo/videoPaths" })
    }

    /**
     * Each loaded episode gets a refer of r plus its id, so the query can be checked for the
     * anchor episode's refer.
     */
    private fun loaded(vararg ids: Long) = ids.map { VideoItem(series, VideoView(videoId = it, collectionId = 5, refer = "r$it")) }

    @Test
    fun pagesAroundTheLoadedEpisodesAreAnchoredOnTheirEndsAndMarkTheSeriesEnds() {
        serve("""{"status":0,"data":{"list":[{"videoId":11,"collectionId":5},{"videoId":12,"collectionId":5}],"hasNextPage":false,"hasPrevPage":false}}""")
        val list = loaded(20, 21)
        // The playing episode is the second loaded one, at index 1. Both page flags start true so
        // the test can see them cleared.
        val param = PrepareEpisodeParam(list[1], 1, series, list, hasPrevPage = true, hasNextPage = true)

        runBlocking { VideoStreamDataManager.prepareEpisode(param) }

        assertTrue(param.preEpisodeList!!.first().firstEpisode)
        assertTrue(param.nextEpisodeList!!.last().lastEpisode)
        // The served page reports no earlier and no later page, and prepareEpisode copies that
        // into the param.
        assertFalse(param.hasPrevPage)
        assertFalse(param.hasNextPage)
        val asked = AppStart.backend!!.received.filter { it.path == "/shortvideo/episodeList" }.map { it.query!! }
        // The earlier page is asked backwards from the first loaded episode, the later one after the playing one.
        assertTrue(asked.any { "sortType=-1" in it && "curVideoId=20" in it && "refer=r20" in it })
        // lastVideoId=21 shows the later page is anchored on the last loaded episode, which here
        // is also the one playing.
        assertTrue(asked.any { "lastVideoId=21" in it })
    }

    @Test
    fun aNextPageLoadInFlightIsNotAskedAgain() {
        serve("""{"status":0,"data":{"list":[{"videoId":11,"collectionId":5}],"hasNextPage":true}}""")
        val list = loaded(20)
        // With preloading on, a next-page load counts as already in flight, so prepareEpisode
        // sends no request. The finally block turns it off again so other tests are not affected.
        VideoStreamDataManager.setShouldPreload(true)
        try {
            val param = PrepareEpisodeParam(list[0], 0, series, list, hasPrevPage = false, hasNextPage = true)
            runBlocking { VideoStreamDataManager.prepareEpisode(param) }
            // No next page was fetched, so the list is empty and hasNextPage keeps its true value.
            assertTrue(param.nextEpisodeList!!.isEmpty())
            assertTrue(param.hasNextPage)
            assertTrue(AppStart.backend!!.received.none { it.path == "/shortvideo/episodeList" })
        } finally {
            VideoStreamDataManager.setShouldPreload(false)
        }
    }
}
