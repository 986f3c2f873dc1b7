package dalsanex.ixrovik.mediaplayer

import android.content.ComponentName
import android.os.Looper
import dalsanex.ixrovik.mediaplayer.exo.MediaPlayerService
import org.robolectric.Robolectric
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class MediaPlayerServiceTest {

    /** A mono 16-bit PCM WAV file of the given length. */
    private fun wav(name: String, millis: Int): File {
        val rate = 8000
        val samples = rate * millis / 1000
        val buf = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        buf.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        buf.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
        buf.put("data".toByteArray()).putInt(samples * 2)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
        file.writeBytes(buf.array())
        return file
    }

    private fun waitFor(controller: PlayerController, what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    @Test
    fun aQueuePlaysThroughTheServiceMovesOnWhenAnItemEndsAndPausesWhenTheHeadsetIsPulledOut() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric binds no service by itself: the service is created as Android would and its binder registered.
        val service = Robolectric.buildService(MediaPlayerService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MediaPlayerService::class.java), service.onBind(null))
        var connected: PlayerController? = null
        PlayerManager.getInstance().bindService(app, object : PlayerManager.RecommendListener {
            override fun getServiceKey() = "test"
            override fun onServiceConnected(controller: PlayerController) {
                connected = controller
            }
            override fun onServiceDisconnected() {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        val controller = connected
        assertNotNull(controller)
        controller!!
        val first = MusicItem(wav("a.wav", 300).absolutePath, 3, "a")
        val second = MusicItem(wav("b.wav", 2000).absolutePath, 3, "b")
        controller.playList(listOf(first, second), 0)
        waitFor(controller) { controller.getCurrentMusicItem() === second && controller.isPlaying() }
        assertEquals(second, controller.getCurrentMusicItem())
        assertEquals(PlayerController.STATE_PLAYING, controller.getPlayState())
        assertEquals(2000L, controller.getDuration())
        app.sendBroadcast(android.content.Intent(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        shadowOf(Looper.getMainLooper()).idle()
        waitFor(controller) { controller.isPaused() }
        assertEquals(PlayerController.STATE_PAUSE, controller.getPlayState())
    }
}
