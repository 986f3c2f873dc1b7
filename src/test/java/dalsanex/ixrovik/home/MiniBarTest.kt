package dalsanex.ixrovik.home

import android.os.Looper
import android.view.View
import dalsanex.ixrovik.home.view.MiniBarPlayerView
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.mediaplayer.PlayerManager
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MiniBarTest {

    @Test
    fun homeMiniBarShowsThePlayingChapterAndItsButtonPausesAndPlaysTheService() {
        val launched = AppStart.launch(null)
        val activity = launched.get()
        val bar = activity.findViewById<MiniBarPlayerView>(R.id.view_mini_bar_player)
        assertNotNull(bar)
        // Nothing plays yet: the bar stays away.
        assertEquals(View.GONE, bar.visibility)
        AppStart.waitFor { PlayerManager.getInstance().getController() != null }
        val controller = PlayerManager.getInstance().getController()!!

        val chapter = ResourceChapterItem().apply {
            parentId = 7L
            parentName = "The Book"
            chapterId = 70L
            chapterName = "Chapter One"
        }
        // Under Robolectric the test audio runs through at once: the bar's button is pressed as the
        // service's playing state reaches the bar (on the main thread, with the player still playing).
        val pressedWhilePlaying = PressOnPlaying(bar)
        EventBus.getDefault().register(pressedWhilePlaying)
        controller.playList(listOf(MusicItem(AppStart.wav("mini.wav", 60_000).absolutePath, 1, chapter)), 0)
        AppStart.waitFor { pressedWhilePlaying.pressed }
        EventBus.getDefault().unregister(pressedWhilePlaying)

        // The bar heard the service's play state: it shows the chapter, and its button paused the service and resumes it.
        assertTrue(pressedWhilePlaying.shown)
        assertEquals("Chapter One", bar.viewBinding.tvMiniBarChapterName.text.toString())
        assertEquals(PlayerController.STATE_PAUSE, pressedWhilePlaying.stateAfter)
        // The test audio may run through between two looks, so the resumed state is caught as it is told.
        val resumed = ActiveWhenTold()
        EventBus.getDefault().register(resumed)
        bar.viewBinding.viewPlayController.performClick()
        AppStart.waitFor { resumed.active }
        EventBus.getDefault().unregister(resumed)
        assertTrue(resumed.active)
        controller.pause()
        shadowOf(Looper.getMainLooper()).idle()
        // Leaving the home screen takes the bar off the window, which lets go of the player's events.
        launched.pause().stop().destroy()
        AppStart.stopServices()
    }

    /** Presses the bar's play button once, when the player's playing state is posted (after the bar heard it). */
    class PressOnPlaying(private val bar: MiniBarPlayerView) {
        var pressed = false
        var shown = false
        var stateAfter = 0

        @Subscribe(priority = -1)
        fun onPlayState(event: dg.PlayStateChangedEvent) {
            // Only the state of the player the bar controls (not of another test's service).
            if (pressed || PlayerManager.getInstance().getController()?.getPlayState() != PlayerController.STATE_PLAYING) return
            shown = bar.visibility == View.VISIBLE
            pressed = true
            bar.viewBinding.viewPlayController.performClick()
            stateAfter = PlayerManager.getInstance().getController()!!.getPlayState()
        }
    }

    /** Notes whether the bar's player was loading or playing when a play state was told. */
    class ActiveWhenTold {
        var active = false

        @Subscribe
        fun onPlayState(event: dg.PlayStateChangedEvent) {
            if (PlayerManager.getInstance().getController()?.isActive() == true) active = true
        }
    }
}
