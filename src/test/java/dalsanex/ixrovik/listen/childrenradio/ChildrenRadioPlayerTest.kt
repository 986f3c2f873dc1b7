package dalsanex.ixrovik.listen.childrenradio

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.listen.book.controller.helper.FeedRefreshHelper
import dalsanex.ixrovik.listen.book.ui.widget.ChildrenRadioBannerView
import dalsanex.ixrovik.listen.childrenradio.ui.activity.ChildrenRadioPlayerActivity
import dalsanex.ixrovik.listen.childrenradio.viewModel.ChildRadioPlayerViewModel
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import radiocache.RadioCache
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChildrenRadioPlayerTest {

    @Before
    fun setUp() = AppStart.serve(File(javaClass.getResource("/listenbar")!!.toURI()))

    @After
    fun tearDown() {
        AppStart.serve(null)
        listOf("11", "13", "14").forEach { FeedRefreshHelper.saveExpireTime(it, 0L) }
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(80) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The home screen in children's mode, its children's channel open with the radio banner. */
    private fun childrenChannel(experiment: Boolean): FragmentActivity {
        RuntimeEnvironment.getApplication().getSharedPreferences("child_mode", Context.MODE_PRIVATE).edit()
            .putBoolean("child_mode", true).putBoolean("children_radio_experiment", experiment).commit()
        val home = AppStart.launch(null).get() as FragmentActivity
        AppStart.idle()
        assertTrue(AppStart.click(home, "儿童"))
        waitFor { AppStart.findByIdOrText(home.window.decorView, "早安电台") != null }
        return home
    }

    @Test
    fun radioBannerOpensTheRadioPlayerWithItsProgrammeFromTheBackend() {
        val home = childrenChannel(experiment = true)
        assertTrue(AppStart.click(home, "早安电台"))
        val player = AppStart.follow(home)
        assertTrue(player is ChildrenRadioPlayerActivity)
        waitFor { player.findViewById<TextView>(R.id.tv_track_name).text.isNotEmpty() }
        val asked = AppStart.backend!!.received.filter { it.path == "/listen/children/radio/program" }
        assertEquals(1, asked.size)
        assertTrue(asked[0].query!!.contains("id=701"))
        // What plays at the server's time: the second entry of the timeline, in its radio's title bar.
        assertEquals("两只老虎 第3集", player.findViewById<TextView>(R.id.tv_track_name).text.toString())
        assertEquals("两只老虎", player.findViewById<TextView>(R.id.tv_entity_name).text.toString())
        assertEquals("早安电台", player.findViewById<TextView>(R.id.tv_radio_name).text.toString())
        assertNotNull(AppStart.findByIdOrText(player.window.decorView, "晨间儿歌"))
    }

    @Test
    fun outsideTheRadioExperimentTheBannerOpensNothing() {
        val home = childrenChannel(experiment = false)
        assertTrue(AppStart.click(home, "早安电台"))
        assertNull(shadowOf(home.application).nextStartedActivity)
    }

    @Test
    fun theBannerFocusesTheCardOfTheRadioItStartsAt() {
        val home = childrenChannel(experiment = true)
        // Nothing plays and no age is kept: the banner starts at the first radio, whose period scrolls.
        val card = generateSequence(AppStart.findByIdOrText(home.window.decorView, "早安电台")) { it.parent as? View }
            .first { it.findViewById<View>(R.id.tv_radio_period) != null }
        assertTrue(card.findViewById<View>(R.id.tv_radio_period).isSelected)
        // A banner given no radios takes a play-state change without harm.
        ChildrenRadioBannerView(home).updateItemPlayState()
    }

    private fun radioPlayer(): ChildrenRadioPlayerActivity {
        val player = AppStart.launch(ChildrenRadioPlayerActivity::class.java.name, listOf("id:long=701")).get() as ChildrenRadioPlayerActivity
        waitFor { player.findViewById<TextView>(R.id.tv_track_name).text.isNotEmpty() }
        return player
    }

    private fun programmeAsked(day: Int) =
        AppStart.backend!!.received.count { it.path == "/listen/children/radio/program" && it.query!!.contains("day=$day") }

    @Test
    fun theRadioListSheetSwitchesTheRadio() {
        val player = radioPlayer()
        assertTrue(AppStart.click(player, "radio_change"))
        val sheet = player.supportFragmentManager.findFragmentByTag("ChildrenRadioListBottomSheetFragment") as DialogFragment
        // The sheet lists the server's radios; picking another one loads its programme.
        waitFor { AppStart.findByIdOrText(sheet.requireDialog().window!!.decorView, "晚安电台") != null }
        val row = AppStart.findByIdOrText(sheet.requireDialog().window!!.decorView, "晚安电台")!!
        generateSequence(row) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        waitFor { AppStart.backend!!.received.any { it.path == "/listen/children/radio/program" && it.query!!.contains("id=702") } }
        assertTrue(AppStart.backend!!.received.any { it.path == "/listen/children/radio/program" && it.query!!.contains("id=702") })
    }

    @Test
    fun theRadioPlaysThroughItsInterceptors() {
        val player = radioPlayer()
        // The playback service, bound through the app's PlayerManager as the player screens bind it.
        AppStart.bindPlayer()
        assertTrue(AppStart.click(player, "children_play"))
        // The clock is past the programme's refresh points (600 s and 3600 s after its time): the
        // first item's start fetches the queue's addresses again and the next day's programme.
        waitFor { RadioCache.nextDayData() != null && programmeAsked(0) == 2 }
        assertEquals(1, programmeAsked(1))
        assertEquals(2, programmeAsked(0))
        val controller = PlayerManager.getInstance().getPlayerController()!!
        assertEquals("/media/radio701-2.mp3", controller.getCurrentMusicItem()!!.playUrl)
        // The last entry has no address: the path step asks the server for it before it plays.
        controller.playNext()
        waitFor { controller.getCurrentMusicItem()!!.playUrl != null }
        assertEquals("/media/radio701-3.mp3", controller.getCurrentMusicItem()!!.playUrl)
        assertEquals(1, AppStart.backend!!.received.count { it.path == "/listen/resource/entityPath" })
    }

    @Test
    fun programmeLoadErrorAndThePlayQueueBuiltFromTheTimeline() {
        // A data folder with no programme in it: the page is told of the error and gets no data.
        AppStart.serve(File(javaClass.getResource("/children")!!.toURI()))
        val model = ChildRadioPlayerViewModel()
        model.loadData(701, 0)
        waitFor { model.getLoadError().value != null }
        assertEquals(true, model.getLoadError().value)
        assertNull(model.getRadioData().value)

        AppStart.serve(File(javaClass.getResource("/listenbar")!!.toURI()))
        model.loadData(701, 0)
        waitFor { model.getRadioData().value != null }
        assertEquals(false, model.getLoadError().value)
        val queue = ChildRadioPlayerViewModel.buildPlayList(model.getRadioData().value!!)
        // The entry with no address gets one when it plays; each item carries its radio and its period.
        assertEquals(listOf("/media/radio701-1.mp3", "/media/radio701-2.mp3", null), queue.map { it.playUrl })
        val second = queue[1].data.childrenRadioExoInfo
        assertEquals(701L, second.radioId)
        assertEquals(1765789200L, second.periodStart)
        assertEquals(2, queue[1].data.parentType)
        assertTrue(queue[1].isChildrenRadioType)
    }
}
