package dalsanex.ixrovik.shortvideo2

import dalsanex.ixrovik.shortvideo2.model.CollectionDetailResponse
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

    private val series = CollectionDetailResponse(info = VideoDetailInfo(id = 5))

    private fun serve(episodeList: String) {
        val data = folder.newFolder("data")
        File(data, "shortvideo").mkdirs()
        File(data, "shortvideo/episodeList.json").writeText(episodeList)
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
        serve("""{"status":7,"msg":"busy"}""")

        val page = runBlocking { VideoStreamDataManager.fetchEpisodeList(series, null, 1) }
        assertNull(page.first)
        assertNull(page.second)
        // No path lookup follows a failed page.
        assertTrue(AppStart.backend!!.received.none { it.path == "/shortvideo/videoPaths" })
    }
}
