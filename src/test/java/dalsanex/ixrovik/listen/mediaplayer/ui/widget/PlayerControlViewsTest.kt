package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.app.Activity
import android.os.Looper
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.mediaplayer.exo.MediaPlayerService
import dalsanex.ixrovik.pro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class PlayerControlViewsTest {

    /** A mono 16-bit PCM WAV file of the given length. */
    private fun wav(name: String, millis: Int): File {
        val rate = 8000
        val samples = rate * millis / 1000
        val buf = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        buf.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        buf.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        buf.put("data".toByteArray()).putInt(samples * 2)
        return File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(buf.array()) }
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** A fresh playback service's controller (the manager's may be an earlier test's). */
    private fun newController(): PlayerController =
        Robolectric.buildService(MediaPlayerService::class.java).create().get().onBind(null) as PlayerController

    /** Hands [items] to the player and pauses at once: under Robolectric the audio runs through at once. */
    private fun queuePaused(controller: PlayerController, items: List<MusicItem<*>>) {
        controller.playList(items, 0)
        val end = System.currentTimeMillis() + 10_000
        while (controller.getPlayState() == PlayerController.STATE_IDLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
        }
        controller.pause()
        waitFor { controller.isPaused() && controller.getDuration() > 0 }
    }

    @Test
    fun theControlsPauseResumeSeekAndMoveOnThroughThePlayerService() {
        val controller = newController()
        val first = MusicItem(wav("c1.wav", 20000).absolutePath, 3, "first")
        val second = MusicItem(wav("c2.wav", 20000).absolutePath, 3, "second")
        queuePaused(controller, listOf(first, second))

        val view = PlayerBottomControlView(Robolectric.buildActivity(Activity::class.java).setup().get())
        view.setController(controller)
        view.findViewById<android.view.View>(R.id.iv_forward_15).performClick()
        assertEquals(15000L, controller.getCurrentPosition())
        view.findViewById<android.view.View>(R.id.iv_rewind_15).performClick()
        assertEquals(0L, controller.getCurrentPosition())
        view.findViewById<android.view.View>(R.id.iv_play_pause).performClick()
        assertTrue(controller.isActive())
        view.findViewById<android.view.View>(R.id.iv_play_pause).performClick()
        assertEquals(PlayerController.STATE_PAUSE, controller.getPlayState())

        view.findViewById<android.view.View>(R.id.iv_next).performClick()
        assertEquals(second, controller.getCurrentMusicItem())
    }

    @Test
    fun theProgressRowShowsTheTimesAndJumps15Seconds() {
        val controller = newController()
        queuePaused(controller, listOf(MusicItem(wav("p1.wav", 20000).absolutePath, 3, "p")))
        val view = PlayerProgressViewV6(Robolectric.buildActivity(Activity::class.java).setup().get())
        view.bind(controller) {}
        assertEquals("00:20", view.findViewById<android.widget.TextView>(R.id.tv_total_time).text.toString())
        view.findViewById<android.view.View>(R.id.iv_forward).performClick()
        view.refresh()
        assertEquals("00:15", view.findViewById<android.widget.TextView>(R.id.tv_current_time).text.toString())
        view.findViewById<android.view.View>(R.id.iv_rewind).performClick()
        view.findViewById<android.view.View>(R.id.iv_rewind).performClick()
        assertEquals(0L, controller.getCurrentPosition())
    }
}
