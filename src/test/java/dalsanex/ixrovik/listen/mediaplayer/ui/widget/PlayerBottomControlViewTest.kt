package dalsanex.ixrovik.listen.mediaplayer.ui.widget

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import dalsanex.ixrovik.mediaplayer.PlayerManager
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
class PlayerBottomControlViewTest {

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

    @Test
    fun theControlsPauseResumeSeekAndMoveOnThroughThePlayerService() {
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(MediaPlayerService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, MediaPlayerService::class.java),
            ComponentName(app, MediaPlayerService::class.java), service.onBind(null))
        var connected: PlayerController? = null
        PlayerManager.getInstance().bindService(app, object : PlayerManager.RecommendListener {
            override fun getServiceKey() = "bottom-control-test"
            override fun onServiceConnected(controller: PlayerController) {
                connected = controller
            }
            override fun onServiceDisconnected() {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        val controller = connected!!
        val first = MusicItem(wav("c1.wav", 4000).absolutePath, 3, "first")
        val second = MusicItem(wav("c2.wav", 4000).absolutePath, 3, "second")
        controller.playList(listOf(first, second), 0)
        waitFor { controller.isPlaying() }
        assertEquals("state before the controls", PlayerController.STATE_PLAYING, controller.getPlayState())

        val view = PlayerBottomControlView(Robolectric.buildActivity(Activity::class.java).setup().get())
        view.setController(controller)
        view.findViewById<android.view.View>(R.id.iv_next).performClick()
        waitFor { controller.getCurrentMusicItem() === second && controller.isPlaying() }
        assertEquals(second, controller.getCurrentMusicItem())

        // With no controller handed in, play/pause and seeking fall back to the service's.
        val fallback = PlayerBottomControlView(Robolectric.buildActivity(Activity::class.java).setup().get())
        fallback.findViewById<android.view.View>(R.id.iv_play_pause).performClick()
        waitFor { controller.isPaused() }
        assertEquals(PlayerController.STATE_PAUSE, controller.getPlayState())
        fallback.findViewById<android.view.View>(R.id.iv_rewind_15).performClick()
        waitFor { controller.getCurrentPosition() == 0L }
        assertEquals(0L, controller.getCurrentPosition())
        fallback.findViewById<android.view.View>(R.id.iv_play_pause).performClick()
        waitFor { !controller.isPaused() }
        assertTrue(!controller.isPaused())
    }
}
