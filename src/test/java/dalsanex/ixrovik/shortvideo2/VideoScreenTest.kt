/*
 * Robolectric tests of the short-video screen against a data folder that AppStart serves as the
 * backend. Each test writes that folder from the files under FIXTURE, with episodeList.json
 * replaceable per test. It then opens VideoActivity through the collection route or
 * AppStart.launch with typed extras, or drives VideoStreamViewModel directly. After idling, it
 * checks shown texts, the controller PlayerManager holds and ExoPlayer's media item, or the
 * queries the backend received. tearDown releases every player and stops serving so no state
 * reaches the next test.
 */
package dalsanex.ixrovik.shortvideo2

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.common.ListenRecordManager
import dalsanex.ixrovik.listen.usercenter.data.SyncRecentListen
import dalsanex.ixrovik.shortvideo2.activity.VideoActivity
import dalsanex.ixrovik.shortvideo2.fragment.VideoFragment
import dalsanex.ixrovik.shortvideo2.model.VideoItem
import dalsanex.ixrovik.shortvideo2.player.ExoPlayerAdapter
import dalsanex.ixrovik.shortvideo2.player.controller.VideoPlayerController
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import dalsanex.ixrovik.shortvideo2.utils.ShortVideoJumpUtils
import dalsanex.ixrovik.shortvideo2.viewmodel.VideoStreamViewModel
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The short-video screen, opened from its route, on what the backend stand-in serves. */
@RunWith(RobolectricTestRunner::class)
class VideoScreenTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The current test's data folder, kept so a test can rewrite shortvideo/episodeList.json
     * later. The retry and paging tests show that a later request returns the new content.
     */
    private lateinit var data: File

    /**
     * Copies the other two files unchanged and writes the episode list from the argument, so only
     * the list varies by test. newFolder("data") throws if the folder already exists, so this runs
     * once per test.
     */
    private fun serve(episodeList: String = File(FIXTURE, "episodeList.json").readText()) {
        data = folder.newFolder("data")
        File(data, "shortvideo").mkdirs()
        for (name in listOf("collectionDetail.json", "videoPaths.json")) {
            File(FIXTURE, name).copyTo(File(data, "shortvideo/$name"))
        }
        File(data, "shortvideo/episodeList.json").writeText(episodeList)
        AppStart.serve(data)
    }

    /**
     * The route is started from a plain host activity. Its asked-for intent is checked to target
     * VideoActivity and then used to build the screen. idle(40) lets the series load and the first
     * row prepare. The two optional arguments pass a known first episode for a fast start.
     */
    private fun openSeries(firstSectionUrl: String? = null, firstSectionVideoId: String? = null): Activity {
        // Started from a screen of the app, as the app's entries do.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShortVideoJumpUtils.jumpToCollection(5L, "test", firstSectionUrl, firstSectionVideoId, activity = host)
        AppStart.idle()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        AppStart.idle(40)
        return activity
    }

    /**
     * Gives null when no shown view has that id name or text, or when the match is not a TextView.
     */
    private fun text(activity: Activity, id: String): String? =
        (AppStart.findByIdOrText(activity.window.decorView, id) as? TextView)?.text?.toString()

    @After
    fun tearDown() {
        // Players are released before the backend stops, so nothing still playing outlives the
        // test.
        PlayerManager.releaseAll()
        AppStart.serve(null)
    }

    @Test
    fun routeOpensTheSeriesFirstEpisodeAndPreparesItsVideo() {
        serve()
        val activity = openSeries()

        assertEquals("长街灯火", text(activity, "tv_title"))
        assertEquals("初见", text(activity, "tv_chapter_name"))
        // The row's player is the one in charge, with the episode's path in ExoPlayer.
        val controller = PlayerManager.currentController() as VideoPlayerController<*>
        // The current item's data is the VideoItem of episode 11, the first of the series list, as
        // the paging test's 11, 12, 13 shows.
        assertEquals(11L, (controller.getCurrentItem() as? dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem<*>)?.let { (it.data as VideoItem).episodeId })
        val exo = (controller.playerAdapter as ExoPlayerAdapter).player!!
        assertEquals("http://media.example/5/11.mp4", exo.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun theScreensViewMadeAgainShowsTheSeriesAgain() {
        serve()
        val activity = openSeries() as VideoActivity
        // Detached and attached again, the fragment lives on while its view is made anew.
        val fm = activity.supportFragmentManager
        // Detaching then attaching destroys and recreates the fragment's view but not the
        // fragment. commitNow runs each transaction immediately, so the attach sees a detached
        // fragment.
        val fragment = fm.fragments.first { it is VideoFragment }
        fm.beginTransaction().detach(fragment).commitNow()
        fm.beginTransaction().attach(fragment).commitNow()
        AppStart.idle(40)

        assertEquals("初见", text(activity, "tv_chapter_name"))
    }

    @Test
    fun aFastStartShowsEverySeriesEpisodeOnceTheFirstPageArrives() {
        serve()
        val activity = openSeries("http://media.example/5/11.mp4", "11")

        val rows = AppStart.findByIdOrText(activity.window.decorView, "rv_playlist") as RecyclerView
        // Starting from one known episode (11), the list must still grow to all three episodes of
        // the first page.
        assertEquals(3, rows.adapter!!.itemCount)
    }

    @Test
    fun anAskedEpisodeNotContinuingStartsTheStreamAtItsRow() {
        serve()
        // The extra suffixes :long and :int make AppStart put typed extras. Episode 12 with
        // continuing off must become the current row and be the lastVideoId of the list request.
        AppStart.launch(
            VideoActivity::class.java.name,
            listOf("param_series_id:long=5", "param_episode_id:long=12", "param_need_continue_play:int=0")
        )
        AppStart.idle(40)

        assertEquals(12L, PlayerManager.getCurrentVideoItem()?.episodeId)
        assertTrue(AppStart.backend!!.received.first { it.path == "/shortvideo/episodeList" }.query!!.contains("lastVideoId=12"))
    }

    @Test
    fun continuingStartsAtTheEpisodeOfTheSeriesListenHistory() {
        serve()
        // A listen record for series 5 at episode 12, position 90. Continuing takes both, and 90
        // seconds become 90 * 1000 = 90_000 ms in ExoPlayer.
        ListenRecordManager.getInstance().saveRecentListen(SyncRecentListen().apply {
            bookId = 5L
            entityType = 7
            sonId = 12L
            playpos = 90
        })
        AppStart.launch(VideoActivity::class.java.name, listOf("param_series_id:long=5", "param_need_continue_play:int=1"))
        AppStart.idle(40)

        assertEquals(12L, PlayerManager.getCurrentVideoItem()?.episodeId)
        // From the history's position (seconds), not from 0:00.
        val exo = ((PlayerManager.currentController() as VideoPlayerController<*>).playerAdapter as ExoPlayerAdapter).player!!
        assertEquals(90_000L, exo.currentPosition)
    }

    @Test
    fun emptyFeedShowsRetryAndRetryLoadsTheSeries() {
        // An empty first page with no next or previous page is a failed load: a toast and a shown
        // retry view.
        serve("""{"status":0,"data":{"list":[],"hasNextPage":false,"hasPrevPage":false}}""")
        val activity = openSeries()

        assertEquals("资源加载失败", ShadowToast.getTextOfLatestToast())
        val retry = AppStart.findByIdOrText(activity.window.decorView, "tv_retry")!!
        assertTrue(retry.isShown)

        // overwrite = true is needed because serve already wrote this file and copyTo would
        // otherwise throw. Retry then reads the full list.
        File(FIXTURE, "episodeList.json").copyTo(File(data, "shortvideo/episodeList.json"), overwrite = true)
        retry.performClick()
        AppStart.idle(40)
        assertEquals("初见", text(activity, "tv_chapter_name"))
    }

    @Test
    fun snappingLoadsTheNextPageAfterTheLoadedEpisodesUntilTheSeriesEnds() {
        // With hasNextPage true, the first page's three episodes are not the series' end, so
        // snapping may ask for more.
        serve(File(FIXTURE, "episodeList.json").readText().replace("\"hasNextPage\":false", "\"hasNextPage\":true"))
        val viewModel = VideoStreamViewModel()
        viewModel.initPlay(5L)
        AppStart.idle(40)
        assertEquals(listOf(11L, 12L, 13L), viewModel.mixListFlow.value.map { (it as VideoItem).episodeId })
        // The next page holds only episode 14 and reports no page after it.
        File(data, "shortvideo/episodeList.json").writeText(
            """{"status":0,"data":{"list":[{"videoId":14,"collectionId":5,"title":"第4集"}],"hasNextPage":false}}"""
        )

        // Snapping to index 2, the last loaded row (episode 13), asks for the page after it, and
        // the request carries lastVideoId=13.
        viewModel.onSnapped(2)
        AppStart.idle(40)

        assertEquals(listOf(11L, 12L, 13L, 14L), viewModel.mixListFlow.value.map { (it as VideoItem).episodeId })
        assertTrue(AppStart.backend!!.received.last { it.path == "/shortvideo/episodeList" }.query!!.contains("lastVideoId=13"))
        // Index 3 is episode 14, and with hasNextPage false that row is the series' end.
        assertTrue(viewModel.isSeriesEnd(3))
        // With no next page left, a further snap asks for none.
        val asked = AppStart.backend!!.received.count { it.path == "/shortvideo/episodeList" }
        viewModel.onSnapped(3)
        AppStart.idle(20)
        assertEquals(asked, AppStart.backend!!.received.count { it.path == "/shortvideo/episodeList" })
    }

    @Test
    fun noAdRowLiesBetweenAnEpisodeAndARecommendedOneOfAnotherSeries() {
        serve()
        val viewModel = VideoStreamViewModel()
        viewModel.initPlay(5L)
        AppStart.idle(40)

        // 99 is a recommended episode, not in the series' list.
        assertNull(viewModel.getAdPosition(11L, 99L))
    }

    private companion object {
        /**
         * A relative path, resolved against the test run's working directory.
         */
        val FIXTURE = File("src/test/resources/video/shortvideo")
    }
}
