package dalsanex.ixrovik.shortvideo2

import dalsanex.ixrovik.shortvideo2.model.AdItem
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.model.VideoStreamItem
import dalsanex.ixrovik.shortvideo2.model.VideoView
import dalsanex.ixrovik.shortvideo2.utils.SeriesAdManager
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Where the short-video stream places its ads: slots, the daily free quota and the cooldown. */
@RunWith(RobolectricTestRunner::class)
class SeriesAdRulesTest {
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun tearDown() {
        AppStart.serve(null)
    }

    /** A manager for series 5 whose rules came from the backend stand-in. */
    private fun managerWithRule(rule: String): SeriesAdManager {
        val data = folder.newFolder("data")
        File(data, "shortvideo").mkdirs()
        File(data, "shortvideo/adRule.json").writeText("""{"status":0,"data":$rule}""")
        AppStart.serve(data)
        val manager = SeriesAdManager(5)
        // The rules load in the background when the manager is made; cardDelay 9 marks them in.
        val until = System.currentTimeMillis() + 5000
        while (manager.cardDelay != 9 && System.currentTimeMillis() < until) Thread.sleep(20)
        Thread.sleep(100)
        assertEquals(9, manager.cardDelay)
        return manager
    }

    private fun episodes(vararg sections: Int): List<VideoStreamItem> =
        sections.map { VideoItem(episodeInfo = VideoView(videoId = 100L + it, section = it)) }

    @Test
    fun adSlotsFollowTheIntervalsAfterTheFreeEpisodes() {
        val manager = SeriesAdManager(5)
        // Gaps 2 then 3 (the last repeats) after 3 free episodes.
        assertEquals(listOf(3, 5, 8, 11, 14), (0..15).filter { manager.isAdSlot(it, 3, listOf(2, 3)) })
        // One gap: every multiple of it; bad gaps fall back to every 5th.
        assertEquals(listOf(0, 4, 8), (0..9).filter { manager.isAdSlot(it, 0, listOf(4)) })
        assertEquals(listOf(1, 6), (0..9).filter { manager.isAdSlot(it, 1, listOf(0, -2)) })
    }

    @Test
    fun dailyFreeQuotaComesBeforeTheSlots() {
        val manager = managerWithRule(
            """{"dailyFreeAdvert":2,"cardDelay":9,"rules":[{"seriesId":5,"fixedFreeAdvert":1,"adIntervalList":[2]}]}"""
        )
        val list = episodes(0, 1, 2, 3) + AdItem(null)

        assertFalse(manager.shouldShowAd(list, 1))
        manager.recordEpisodeView(101)
        manager.recordEpisodeView(101) // a repeat of the same episode counts once
        assertFalse(manager.shouldShowAd(list, 1))
        manager.recordEpisodeView(102)

        assertTrue(manager.shouldShowAd(list, 1))
        assertFalse(manager.shouldShowAd(list, 2)) // not a slot
        assertTrue(manager.shouldShowAd(list, 3))
        assertFalse(manager.shouldShowAd(list, 0)) // a free first episode
        assertFalse(manager.shouldShowAd(list, 4)) // an ad row
        assertFalse(manager.shouldShowAd(list, 9)) // outside the list
    }

    @Test
    fun noAdWhileTheCooldownRuns() {
        val manager = managerWithRule(
            """{"coolDownDuration":60,"cardDelay":9,"rules":[{"seriesId":5,"adIntervalList":[1]}]}"""
        )
        val list = episodes(0, 1, 2)
        assertEquals(true to true, manager.checkAdAvailability(list, 2))

        manager.markAdShownAndPreload()
        assertEquals(false to false, manager.checkAdAvailability(list, 2))
        // The stand-in ad network has no ad to give.
        assertFalse(manager.adLoaded)

        manager.resetAdFreeState()
        assertEquals(true to true, manager.checkAdAvailability(list, 2))
    }
}
