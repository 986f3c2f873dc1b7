/*
 * Tests the chain of play interceptors that prepares a MusicItem before playback. Steps run one
 * after another, and each hands the item on through an InterceptorCallback until the chain reports
 * either the ready item or an error. The tests also check that playback picks up the speed saved
 * for a book under a listen_speed key, and that the play-path step only fills in items that have
 * no playUrl.
 */
package dalsanex.ixrovik.mediaplayer.core

import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.dns.ResourceSimpleDomainInfo
import dalsanex.ixrovik.listen.book.data.ResourceChapterItem
import dalsanex.ixrovik.mediaplayer.base.MusicItem
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class PlayInterceptorTest {

    @After
    fun tearDown() {
        AppStart.serve(null)
    }

    @Test
    fun aChapterPlaysAtTheSpeedSavedForItsBook() {
        // The chapter's book lookup goes to the backend stand-in, which knows no book here.
        AppStart.serve(Files.createTempDirectory("player-empty").toFile())
        // The key ends with the chapter's parentType 1 and parentId 42 set below. It is written
        // straight into the key_value_store preferences with commit, so it is on disk before the
        // player reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("key_value_store", 0).edit()
            .putFloat("listen_speed_1_42", 1.5f).commit()
        val controller = AppStart.bindPlayer()
        val chapter = ResourceChapterItem().apply { parentType = 1; parentId = 42 }
        controller.playList(listOf(MusicItem(AppStart.wav("silence.wav", 1000).absolutePath, 1, chapter)), 0)
        // Lets pending work run so the chain can apply the saved speed before it is read.
        AppStart.idle(80)
        assertEquals(1.5f, controller.getSpeed())
        // The stored value is still 1.5 and has not been replaced by a default.
        assertEquals(1.5f, KeyValueStore.getFloat("listen_speed_1_42", 1f))
    }

    /**
     * Logs its name when it is reached, then runs the given action, which decides how the item is
     * handed on.
     */
    private class Step(private val log: MutableList<String>, private val name: String, private val act: (MusicItem<*>, InterceptorCallback) -> Unit) :
        interceptor.Interceptor {
        override fun <T> intercept(item: MusicItem<T>, callback: InterceptorCallback) {
            log.add(name)
            act(item, callback)
        }
    }

    @Test
    fun stepsRunInOrderOnceEachAndAnErrorStopsTheChain() {
        val log = mutableListOf<String>()
        var ready: MusicItem<*>? = null
        var error: Pair<Int, String?>? = null
        // Builds a chain whose success callback records the ready item and whose error callback
        // records the code and message.
        val chain = { steps: List<Any> ->
            PlayInterceptorChain(steps, { ready = it }, { c, m -> error = c to m })
        }
        // A step that hands the item on twice still runs the next step once.
        chain(listOf(
            Step(log, "a") { i, cb -> cb.proceed(i); cb.onSuccess(i) },
            Step(log, "b") { i, cb -> cb.complete(i) },
        )).start(MusicItem("u", 1, null))
        // Step a calls both proceed and onSuccess, yet b is logged only once, and b's complete
        // ends the chain with item u.
        assertEquals(listOf("a", "b"), log)
        assertEquals("u", ready!!.playUrl)

        log.clear(); ready = null
        chain(listOf(
            Step(log, "a") { _, cb -> cb.onError(-3, "no rights") },
            Step(log, "b") { i, cb -> cb.proceed(i) },
        )).start(MusicItem("u", 1, null))
        // onError from a stops the chain: b never runs and the success callback is not called.
        assertEquals(listOf("a"), log)
        assertNull(ready)
        assertEquals(-3 to "no rights", error)
    }

    @Test
    fun thePathStepFillsOnlyAnItemWithoutAnAddress() {
        var asked = 0
        val path = object : interceptor.PlayerInterceptor {
            override fun preLoad(musicItem: MusicItem<*>?, callback: InterceptorCallback?) {}
            override fun getMusicPlayPath(musicItem: MusicItem<*>, callback: InterceptorCallback) {
                asked++
                musicItem.playUrl = "http://path/${musicItem.data}"
                callback.onSuccess(musicItem)
            }
            override fun getDnsDomainList(): List<ResourceSimpleDomainInfo> = emptyList()
        }
        var ready: MusicItem<*>? = null
        PlayInterceptorChain(listOf(path), { ready = it }, { _, _ -> }).start(MusicItem(null, 1, "c1"))
        assertEquals("http://path/c1", ready!!.playUrl)
        PlayInterceptorChain(listOf(path), { ready = it }, { _, _ -> }).start(MusicItem("own", 1, "c2"))
        assertEquals("own", ready!!.playUrl)
        // Only one call in total, because the item that already had the address own skipped the
        // path lookup.
        assertEquals(1, asked)
    }
}
