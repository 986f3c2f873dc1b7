/*
 * Drives the audio player through a controller from AppStart, using generated WAV files whose
 * second argument sets their length in milliseconds. It checks what playback produces outside the
 * controller: moving through a queue, pausing on the noisy-audio broadcast, the media session's
 * state and metadata, local broadcasts for chapter, state and resource changes, the sleep timer
 * kept in KeyValueStore, and registered PlayerCallbacks. Playback runs asynchronously, so each
 * test waits with AppStart.waitFor or idles the main looper before it asserts.
 */
package dalsanex.ixrovik.mediaplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import playreceiver.PlayerBroadcastHelper
import android.os.Looper
import dalsanex.ixrovik.start.AppStart
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import ixrovik.dalsanex.mediasupport.MediaSessionManager
import dalsanex.ixrovik.mediaplayer.core.PlayerController
import dalsanex.ixrovik.mediaplayer.utils.PlayerCallbacks
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MediaPlayerServiceTest {

    @Test
    fun aQueuePlaysThroughTheServiceMovesOnWhenAnItemEndsAndPausesWhenTheHeadsetIsPulledOut() {
        val app = RuntimeEnvironment.getApplication()
        val controller = AppStart.bindPlayer()
        // The 300 ms first item ends quickly so the queue moves on, while the 2000 ms second item
        // is long enough to still be playing when checked.
        val first = MusicItem(AppStart.wav("a.wav", 300).absolutePath, 3, "a")
        val second = MusicItem(AppStart.wav("b.wav", 2000).absolutePath, 3, "b")
        controller.playList(listOf(first, second), 0)
        // Identity with the second item only becomes true after the first item finishes and the
        // controller advances on its own.
        AppStart.waitFor { controller.getCurrentMusicItem() === second && controller.isPlaying() }
        assertEquals(second, controller.getCurrentMusicItem())
        assertEquals(PlayerController.STATE_PLAYING, controller.getPlayState())
        // The reported duration equals the 2000 ms length given to the generated file.
        assertEquals(2000L, controller.getDuration())
        // ACTION_AUDIO_BECOMING_NOISY is the platform broadcast for unplugged audio output; it is
        // sent app-wide, not through LocalBroadcastManager.
        app.sendBroadcast(android.content.Intent(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        // Idling the main looper delivers the broadcast before the wait for the pause starts.
        shadowOf(Looper.getMainLooper()).idle()
        AppStart.waitFor { controller.isPaused() }
        assertEquals(PlayerController.STATE_PAUSE, controller.getPlayState())
    }
    @Test
    fun theMediaSessionShowsThePlayingChapterAndItsState() {
        val controller = AppStart.bindPlayer()
        // The chapter name and parent name are the values expected later as the session metadata's
        // title and album.
        val chapter = ResourceChapterItem().apply { chapterName = "Chapter 53"; parentName = "Seven Seas" }
        controller.playList(listOf(MusicItem(AppStart.wav("c.wav", 2000).absolutePath, 1, chapter)), 0)
        AppStart.waitFor { controller.isPlaying() }

        val session = MediaSessionManager.getSession()!!
        assertTrue(session.isActive)
        assertEquals(PlaybackStateCompat.STATE_PLAYING, session.controller.playbackState.state)
        // what the session holds for the system's controls (Robolectric's framework controller echoes none)
        val impl = MediaSessionCompat::class.java.getDeclaredField("mImpl").apply { isAccessible = true }.get(session)!!
        // Walks the implementation class and its superclasses until one declares mMetadata, since
        // the field may live in a parent class.
        val field = generateSequence<Class<*>>(impl.javaClass) { it.superclass }
            .mapNotNull { runCatching { it.getDeclaredField("mMetadata") }.getOrNull() }.first()
        val metadata = field.apply { isAccessible = true }.get(impl) as MediaMetadataCompat
        assertEquals("Chapter 53", metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
        assertEquals("Seven Seas", metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM))
    }

    @Test
    fun aQueueSetWithoutPlayingStartsAtItsAskedPositionAndTheScreensHearItsChapterAndStates() {
        val app = RuntimeEnvironment.getApplication()
        val controller = AppStart.newPlayer()
        // Collects every local broadcast in arrival order, so the checks below can look at both
        // which actions came and their sequence.
        val heard = mutableListOf<Intent>()
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                heard.add(intent)
            }
        }
        val broadcasts = LocalBroadcastManager.getInstance(app)
        listOf(PlayerBroadcastHelper.playStateFilter(), PlayerBroadcastHelper.chapterChangeFilter(), PlayerBroadcastHelper.resourceChangeFilter())
            .forEach { broadcasts.registerReceiver(receiver, it) }
        val first = MusicItem(AppStart.wav("c.wav", 300).absolutePath, 3, "c")
        val second = MusicItem(AppStart.wav("d.wav", 3000).absolutePath, 3, "d")

        // setPlayList with index 1 selects the second item without starting playback, and seekTo
        // with that item sets where it will start.
        controller.setPlayList(listOf(first, second), 1)
        controller.seekTo(2000L, second)
        shadowOf(Looper.getMainLooper()).idle()
        // At this point only a chapter-change broadcast has been heard; setting the queue and
        // seeking while idle send no play-state or resource-change broadcast.
        assertTrue(controller.isIdle())
        assertEquals(second, controller.getCurrentMusicItem())
        assertEquals(listOf(PlayerBroadcastHelper.ACTION_CHAPTER_CHANGE), heard.map { it.action })
        assertEquals(second, heard[0].getSerializableExtra(PlayerBroadcastHelper.KEY_CHAPTER_ITEM))

        // resume starts the queued item from the seeked point, which the check of a position of at
        // least 2000 ms confirms.
        controller.resume()
        AppStart.waitFor { controller.isPlaying() }
        assertTrue(controller.getCurrentPosition() >= 2000L)
        controller.pause()
        shadowOf(Looper.getMainLooper()).idle()
        val states = heard.filter { it.action == PlayerBroadcastHelper.ACTION_PLAY_STATE }
            .map { it.getIntExtra(PlayerBroadcastHelper.KEY_PLAY_STATE, 0) }
        // Only the last two play states are pinned down as playing then paused; any earlier states
        // are left open.
        assertEquals(PlayerController.STATE_PLAYING, states[states.size - 2])
        assertEquals(PlayerController.STATE_PAUSE, states.last())
        // single requires exactly one resource-change broadcast, and it carries the started item
        // together with the playing state.
        val started = heard.single { it.action == PlayerBroadcastHelper.ACTION_RESOURCE_CHANGE }
        assertEquals(second, started.getSerializableExtra(PlayerBroadcastHelper.KEY_MUSIC_ITEM))
        assertEquals(PlayerController.STATE_PLAYING, started.getIntExtra(PlayerBroadcastHelper.KEY_PLAY_STATE, 0))
    }

    @Test
    fun theSleepTimerStopsPlaybackAfterItsChaptersAndTurnsOff() {
        val store = KeyValueStore.getInstance()
        val controller = AppStart.newPlayer()
        // Chapter mode: one chapter left, so the queue does not move on to the second item.
        store.putInt(KeyValueStore.Keys.SLEEP_TYPE, 2)
        store.putInt(KeyValueStore.Keys.SLEEP_CHAPTER_COUNT, 1)
        // With a one-chapter limit the 300 ms first item is the last to play, so the second item
        // should never become current.
        val first = MusicItem(AppStart.wav("e.wav", 300).absolutePath, 3, "e")
        val second = MusicItem(AppStart.wav("f.wav", 2000).absolutePath, 3, "f")
        controller.playList(listOf(first, second), 0)
        // The timer turning itself off shows as SLEEP_TYPE being reset to 0 in the store.
        AppStart.waitFor { store.getInt(KeyValueStore.Keys.SLEEP_TYPE, -1) == 0 }
        // Advances the main looper another 300 ms so that a late move to the next item would show
        // up in the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertEquals(0, store.getInt(KeyValueStore.Keys.SLEEP_TYPE, -1))
        assertEquals(first, controller.getCurrentMusicItem())
        assertFalse(controller.isPlaying())
    }

    @Test
    fun theSleepTimerPausesPlaybackAtItsEndTimeAndTurnsOff() {
        val store = KeyValueStore.getInstance()
        val controller = AppStart.newPlayer()
        // Time mode, as the sleep sheet keeps it: the end time lies well within the chapter, so it
        // can't stop by ending.
        store.putInt(KeyValueStore.Keys.SLEEP_TYPE, 1)
        // The end time is an absolute wall-clock value in milliseconds, 600 ms after now.
        store.putLong(KeyValueStore.Keys.SLEEP_END_TIME, System.currentTimeMillis() + 600)
        val item = MusicItem(AppStart.wav("g.wav", 60_000).absolutePath, 3, "g")
        controller.playList(listOf(item), 0)
        AppStart.waitFor { controller.isPlaying() }
        assertTrue(controller.isPlaying())
        // The mode is still 1 while playback runs, so the later reset to 0 comes from the timer
        // firing.
        assertEquals(1, store.getInt(KeyValueStore.Keys.SLEEP_TYPE, -1))
        AppStart.waitFor { store.getInt(KeyValueStore.Keys.SLEEP_TYPE, -1) == 0 }
        assertEquals(0, store.getInt(KeyValueStore.Keys.SLEEP_TYPE, -1))
        assertFalse(controller.isPlaying())
        assertEquals(item, controller.getCurrentMusicItem())
    }

    @Test
    fun theCallbacksRegisteredWithThePlayerHearEachChapterAndPlayState() {
        val controller = AppStart.newPlayer()
        val heard = mutableListOf<String>()
        // as the AI-audio ad helper registers itself
        PlayerCallbacks.registerCallback(heard.hashCode(), object : PlayerCallbacks.PlaybackCallback {
            override fun onChapterChanged() {
                // Records the data of the item that is current when the change is reported, so
                // each entry names the chapter the controller moved to.
                heard.add("chapter ${controller.getCurrentMusicItem()?.data}")
            }
        })
        PlayerCallbacks.addListener(heard.hashCode(), object : PlayerCallbacks.PlayerListener {
            override fun onStateChanged(z: Boolean) {
                heard.add("playing $z")
            }
        })
        val first = MusicItem(AppStart.wav("h.wav", 300).absolutePath, 3, "h")
        val second = MusicItem(AppStart.wav("i.wav", 3000).absolutePath, 3, "i")
        controller.playList(listOf(first, second), 0)
        AppStart.waitFor { controller.getCurrentMusicItem() === second && controller.isPlaying() }
        controller.pause()
        shadowOf(Looper.getMainLooper()).idle()

        // There is exactly one chapter entry per item, in queue order.
        assertEquals(listOf("chapter h", "chapter i"), heard.filter { it.startsWith("chapter") })
        // the second chapter began playing, then the pause was heard
        assertTrue(heard.toString(), heard.indexOf("chapter i") < heard.lastIndexOf("playing true"))
        // The pause has to be the last thing heard, after every state change caused by the second
        // item.
        assertEquals("playing false", heard.last())
    }
}
