/*
 * Tests the coin voice that the player plays before a chapter, both through a full playback and
 * through the interceptor's rule methods called one by one. setUp turns all three coin-voice
 * switches on, clears the continuous-day flag and the broadcast count and time, stores the voice
 * address in remote_config, and registers media info for that address with Robolectric's
 * ShadowMediaPlayer so the voice can prepare and finish. Chapters are generated wav files, and
 * items that share a parentId belong to the same book. Every rule reads the shared KeyValueStore,
 * so each write changes the answer of the next call.
 */
package dalsanex.ixrovik.listen.earning

import android.content.Context
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.KeyValueStore.SpKeys
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.listen.earning.utils.AudioBroadcastInterceptor
import dalsanex.ixrovik.mediaplayer.AudioBroadcastHelper
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The online-earning coin voice the player's interceptor plays before a chapter, and its limits. */
@RunWith(RobolectricTestRunner::class)
class AudioBroadcastInterceptorTest {

    /**
     * A getter, so every use asks for the current test's application instead of holding one
     * captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val store = KeyValueStore.getInstance()
    private val voice = "https://voice.test/coin.mp3"

    @Before
    fun setUp() {
        store.putBoolean(SpKeys.COIN_AUDIO_SWITCH, true)
        store.putBoolean(SpKeys.DAY_COIN_AUDIO_SWITCH, true)
        store.putBoolean(SpKeys.NIGHT_COIN_AUDIO_SWITCH, true)
        store.putBoolean(SpKeys.CONTINUOUS_DAY_PLAY_VOICE, false)
        store.putInt("pref_key_online_earning_broadcast_count", 0)
        store.putLong("pref_key_online_earning_broadcast_time", 0L)
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit()
            .putString("online_earning_broadcast_url", voice).commit()
        // MediaInfo(500, 0) gives the voice a 500 ms duration and no preparation delay, so it ends
        // soon and releases the held chapter.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), ShadowMediaPlayer.MediaInfo(500, 0))
    }

    @After
    fun tearDown() {
        app.getSharedPreferences("remote_config", Context.MODE_PRIVATE).edit().clear().commit()
        AppStart.stopServices()
    }

    private fun chapter(parentId: Long, id: Long, name: String) =
        MusicItem(AppStart.wav(name, 5000).absolutePath, 1, ResourceChapterItem().apply { this.parentId = parentId; chapterId = id })

    /**
     * Reads the day's play count; tests compare it with the value taken before playing rather than
     * assuming it starts at zero.
     */
    private val voicesPlayed get() = store.getInt(SpKeys.ONLINE_EARNING_DAY_PLAY_COUNT, 0)

    @Test
    fun aNewBookPlaysTheCoinVoiceFirstThenTheChapterAndTheNextChapterSoonAfterPlaysAtOnce() {
        val controller = AppStart.bindPlayer()
        val before = voicesPlayed
        // A parent id from System.nanoTime differs from any book played earlier in the same JVM,
        // so this book counts as new.
        val first = chapter(System.nanoTime(), 1, "c1.wav")
        val second = chapter((first.data as ResourceChapterItem).parentId, 2, "c2.wav")

        // Clearing the temporary URL first means finding the voice address in it afterwards proves
        // the interceptor set it during this playback.
        AudioBroadcastHelper.updateTempOnlineEarningUrl(null)
        controller.playList(listOf(first, second), 0)
        AppStart.waitFor { voicesPlayed > before }
        // The voice holds the chapter back until it ends.
        assertEquals(voice, AudioBroadcastHelper.tempOnlineEarningUrl())
        assertEquals(before + 1, voicesPlayed)
        // Right after the count rises the voice is playing, so the controller does not yet report
        // the chapter as playing.
        assertFalse(controller.isPlaying())
        AppStart.waitFor { controller.isPlaying() }
        assertSame(first, controller.getCurrentMusicItem())

        // The user's next chapter within the voice's interval: no second voice.
        controller.playNext()
        // playNext records start type 2; the interceptor sees the same book within the voice's
        // interval and lets the chapter through without a voice.
        assertEquals(2, controller.getStartType())
        AppStart.waitFor { controller.isPlaying() && controller.getCurrentMusicItem() === second }
        assertSame(second, controller.getCurrentMusicItem())
        assertEquals(before + 1, voicesPlayed)
    }

    @Test
    fun theVoiceRulesFollowTheSwitchesTheIntervalAndTheDailyLimit() {
        val interceptor = AudioBroadcastInterceptor()
        // The old switch off silences day and night.
        store.putBoolean(SpKeys.COIN_AUDIO_SWITCH, false)
        assertFalse(interceptor.isAudioSettingOpened())
        store.putBoolean(SpKeys.COIN_AUDIO_SWITCH, true)
        assertTrue(interceptor.isAudioSettingOpened())

        // One voice within the interval (30 minutes by default); once it has passed the count starts over.
        store.putInt("pref_key_online_earning_broadcast_count", 1)
        store.putLong("pref_key_online_earning_broadcast_time", System.currentTimeMillis() - 60_000)
        // A count of 1 with the last voice 60 s ago is inside the 30-minute interval, so no voice
        // is allowed.
        assertFalse(interceptor.canPlayCoinAudio())
        store.putLong("pref_key_online_earning_broadcast_time", System.currentTimeMillis() - 31 * 60_000)
        // 31 minutes ago lies past the interval: the check allows a voice and, as a side effect,
        // resets the stored count to 0.
        assertTrue(interceptor.canPlayCoinAudio())
        assertEquals(0, store.getInt("pref_key_online_earning_broadcast_count", -1))

        // In the low-reminder days the voices of one day stop at the limit; a new day starts over.
        store.putBoolean(SpKeys.CONTINUOUS_DAY_PLAY_VOICE, true)
        store.putInt(SpKeys.ONLINE_EARNING_DAY_PLAY_COUNT, 1)
        store.putLong("pref_key_online_earning_broadcast_time", System.currentTimeMillis())
        // Day count 1 with a time of today: a limit of 1 is reached (false), a limit of 2 is not
        // (true), and a limit of 0 never allows a voice.
        assertFalse(interceptor.isContinuousDayPlayVoice(1))
        assertTrue(interceptor.isContinuousDayPlayVoice(2))
        assertFalse(interceptor.isContinuousDayPlayVoice(0))
        store.putLong("pref_key_online_earning_broadcast_time", System.currentTimeMillis() - 2 * 24 * 3600_000L)
        // A time two days back is another day, so the check resets the day count to 0 and a limit
        // of 1 passes again.
        assertTrue(interceptor.isContinuousDayPlayVoice(1))
        assertEquals(0, store.getInt(SpKeys.ONLINE_EARNING_DAY_PLAY_COUNT, -1))
    }
}
