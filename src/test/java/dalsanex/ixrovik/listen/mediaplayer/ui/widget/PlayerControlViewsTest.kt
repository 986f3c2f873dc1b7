/*
 * Drives the player's control widgets against a PlayerController from AppStart.newPlayer, using
 * generated WAV files. queuePaused starts a queue and pauses it once playback has left the idle
 * state and a duration is known. Each test therefore clicks on a paused player and reads the
 * position, play state or current item straight from the controller. The function-row test needs
 * no player and only waits for the sound button to be hidden.
 */
package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.app.Activity
import android.os.Looper
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PlayerControlViewsTest {

    /** Hands [items] to the player and pauses at once: under Robolectric the audio runs through at once. */
    private fun queuePaused(controller: PlayerController, items: List<MusicItem<*>>) {
        controller.playList(items, 0)
        // A ten-second cap, so a player that never leaves STATE_IDLE cannot keep the loop spinning
        // forever.
        val end = System.currentTimeMillis() + 10_000
        while (controller.getPlayState() == PlayerController.STATE_IDLE && System.currentTimeMillis() < end) {
            // Runs the work queued on the main looper between checks of the play state.
            shadowOf(Looper.getMainLooper()).idle()
        }
        controller.pause()
        // Waits for both the paused state and a nonzero duration, because the jumps below are
        // checked against positions inside that duration.
        AppStart.waitFor { controller.isPaused() && controller.getDuration() > 0 }
    }

    @Test
    fun theControlsPauseResumeSeekAndMoveOnThroughThePlayerService() {
        val controller = AppStart.newPlayer()
        // The 20000 matches the 00:20 total that the progress row shows for the same length.
        val first = MusicItem(AppStart.wav("c1.wav", 20000).absolutePath, 3, "first")
        val second = MusicItem(AppStart.wav("c2.wav", 20000).absolutePath, 3, "second")
        queuePaused(controller, listOf(first, second))

        val view = PlayerBottomControlView(Robolectric.buildActivity(Activity::class.java).setup().get())
        view.setController(controller)
        view.findViewById<android.view.View>(R.id.iv_forward_15).performClick()
        // From position 0, forward adds 15 s to give 15000. Rewind then takes 15 s off 15000 to
        // give 0.
        assertEquals(15000L, controller.getCurrentPosition())
        view.findViewById<android.view.View>(R.id.iv_rewind_15).performClick()
        assertEquals(0L, controller.getCurrentPosition())
        view.findViewById<android.view.View>(R.id.iv_play_pause).performClick()
        assertTrue(controller.isActive())
        view.findViewById<android.view.View>(R.id.iv_play_pause).performClick()
        // The first play/pause click resumes the player and the second pauses it again.
        assertEquals(PlayerController.STATE_PAUSE, controller.getPlayState())

        view.findViewById<android.view.View>(R.id.iv_next).performClick()
        // Next moves from the first queued item to the second.
        assertEquals(second, controller.getCurrentMusicItem())
    }

    @Test
    fun theProgressRowShowsTheTimesAndJumps15Seconds() {
        val controller = AppStart.newPlayer()
        queuePaused(controller, listOf(MusicItem(AppStart.wav("p1.wav", 20000).absolutePath, 3, "p")))
        val view = PlayerProgressViewV6(Robolectric.buildActivity(Activity::class.java).setup().get())
        view.bind(controller) {}
        assertEquals("00:20", view.findViewById<android.widget.TextView>(R.id.tv_total_time).text.toString())
        view.findViewById<android.view.View>(R.id.iv_forward).performClick()
        // refresh makes the row re-read the controller, so the current time shows 00:15 after the
        // jump.
        view.refresh()
        assertEquals("00:15", view.findViewById<android.widget.TextView>(R.id.tv_current_time).text.toString())
        view.findViewById<android.view.View>(R.id.iv_rewind).performClick()
        // Two rewinds from 15000: the first reaches 0, and the second stays at 0 rather than going
        // below it.
        view.findViewById<android.view.View>(R.id.iv_rewind).performClick()
        assertEquals(0L, controller.getCurrentPosition())
    }

    @Test
    fun theOldProgressRowJumps15SecondsFromWhereThePausedPlayerStands() {
        val controller = AppStart.newPlayer()
        queuePaused(controller, listOf(MusicItem(AppStart.wav("o1.wav", 120000).absolutePath, 3, "o")))
        controller.seek(60000)
        val view = PlayerProgressView(Robolectric.buildActivity(Activity::class.java).setup().get())
        view.bind(controller) {}
        view.findViewById<android.view.View>(R.id.tv_forward).performClick()
        // The row jumps from the player's own position: 60000 plus 15000 gives 75000.
        assertEquals(75000L, controller.getCurrentPosition())
    }

    @Test
    fun theV6FunctionRowLoadsWithNoChapterAndHidesTheBackgroundSoundButton() {
        val view = PlayerFunctionViewV6(Robolectric.buildActivity(Activity::class.java).setup().get())
        view.setResourceData(0, 7L, null, null)
        // Polls until the sound button is hidden, because setResourceData settles it later rather
        // than during the call.
        AppStart.waitFor { view.binding.ivSound.visibility == android.view.View.GONE }
        assertEquals(android.view.View.GONE, view.binding.ivSound.visibility)
    }
}
