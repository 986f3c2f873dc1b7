/*
 * Checks that VideoPlayerService, built and created by Robolectric, turns the play, pause and stop
 * start commands into calls on the controller bound through PlayerManager, and that it ignores
 * other actions and a start with no intent. On destroy it releases that controller and leaves
 * PlayerManager with none. A dynamic proxy records the name of each controller method called, so
 * the assertions compare call order.
 */
package dalsanex.ixrovik.shortvideo2

import android.content.Intent
import action.ServiceActions
import dalsanex.ixrovik.mediaplayer.videocomic.model.VideoPlayItem
import dalsanex.ixrovik.shortvideo2.player.VideoPlayerService
import dalsanex.ixrovik.shortvideo2.player.controller.PlayerController2
import dalsanex.ixrovik.shortvideo2.utils.PlayerManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The short-video player service, started as Android starts it, drives the player in charge. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayerServiceTest {
    /**
     * Names of the proxied controller's methods, in the order the service called them, including
     * any calls made while it is created.
     */
    private val calls = mutableListOf<String>()

    /**
     * Primitive boolean, int and long returns get false, 0 and 0L because returning null for a
     * primitive return type would throw on unboxing. Every other return type gets null.
     */
    @Suppress("UNCHECKED_CAST")
    private val controller = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(PlayerController2::class.java)
    ) { _, method, _ ->
        calls += method.name
        when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Long.TYPE -> 0L
            else -> null
        }
    } as PlayerController2<VideoPlayItem<*>>

    @After
    fun tearDown() {
        // PlayerManager's binding outlives the test, so the proxy is unbound here and never
        // reaches a later test.
        PlayerManager.bindOutPlayController(null)
    }

    @Test
    fun startCommandsDriveThePlayerInChargeAndDestroyReleasesIt() {
        PlayerManager.bindOutPlayController(controller)
        val service = Robolectric.buildService(VideoPlayerService::class.java).create()

        // Each intent gets its index as startId (0 to 3). The unknown action "other" must add no
        // call, so the list ends with play, pause and stop.
        for ((id, action) in listOf(ServiceActions.ACTION_PLAY, ServiceActions.ACTION_PAUSE, ServiceActions.ACTION_STOP, "other").withIndex()) {
            service.withIntent(Intent(action)).startCommand(0, id)
        }
        // A restart of the sticky service comes without an intent and only attaches the player.
        service.get().onStartCommand(null, 0, 9)
        // Both the unknown action and the null intent at startId 9 left the list unchanged.
        assertEquals(listOf("play", "pause", "stop"), calls)

        service.destroy()
        // drop(3) removes play, pause and stop. The set accepts one or more release calls but
        // nothing else, and an empty tail would fail.
        assertEquals(setOf("release"), calls.drop(3).toSet())
        assertNull(PlayerManager.currentController())
    }
}
