/*
 * Tests the sync of the earning switches between the device's KeyValueStore and the server for
 * signed-in user 42. updateCalendarSign fetches the server's switches and writes them on the
 * device, where a server value of zero means on; syncLocalConfigToOnline sends the local switches
 * to the edit path with the reverse mapping, on as opType 0 and off as 1, and sets or clears an
 * error flag by the outcome. Both run asynchronously, so tests poll. Serving a fresh empty temp
 * folder leaves requests unanswered, which exercises the failure paths.
 */
package dalsanex.ixrovik.listen.earning

import android.content.Context
import dalsanex.ixrovik.baseutil.utils.GlobalVariableUtil
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.baseutil.utils.KeyValueStore.SpKeys
import dalsanex.ixrovik.listen.earning.server.SyncOnlineEarningHelp
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preference.SpHelper
import java.io.File
import java.net.URLDecoder
import java.nio.file.Files

/** The earning switches' sync with the server, over the backend stand-in, for a signed-in user. */
@RunWith(RobolectricTestRunner::class)
class SyncOnlineEarningHelpTest {

    /**
     * The same KeyValueStore instance the sync code reads and writes, so values set here are what
     * it sends and what it overwrites.
     */
    private val store = KeyValueStore.getInstance()

    @Before
    fun signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":42}""").commit()
    }

    @After
    fun stop() = AppStart.serve(null)

    /**
     * Polls every 20 ms for at most 10 s, then fails with an AssertionError naming what never
     * happened.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun serverSwitchesAreKeptOnTheDeviceWithZeroMeaningOn() {
        AppStart.serve(File("src/test/resources/earning"))
        // Preset to the opposite of what the server answers, so each later check proves the switch
        // was overwritten.
        store.putBoolean(SpKeys.SETTING_ONLINE_EARNING_DAY_AUDIO, true)
        store.putBoolean(SpKeys.SETTING_ONLINE_EARNING_NIGHT_AUDIO, false)
        store.putBoolean(SpKeys.SETTING_ONLINE_EARNING_DIALOG, true)

        SyncOnlineEarningHelp.updateCalendarSign()

        // Polls until the calendar switch reads false, against a default of true; the checks that
        // follow expect the other switches to be written by then.
        waitFor("the switches") { !store.getBoolean(SpKeys.SETTING_ONLINE_EARNING_CALENDAR, true) }
        assertFalse(store.getBoolean(SpKeys.SETTING_ONLINE_EARNING_DAY_AUDIO, true))
        assertTrue(store.getBoolean(SpKeys.SETTING_ONLINE_EARNING_NIGHT_AUDIO, false))
        assertTrue(store.getBoolean(SpKeys.SETTING_ONLINE_EARNING_FLOAT, false))
        assertFalse(store.getBoolean(SpKeys.SETTING_ONLINE_EARNING_DIALOG, true))
        assertTrue(store.getBoolean(SpKeys.SETTING_ONLINE_EARNING_PUSH, false))
    }

    @Test
    fun localSwitchesAreSentAsInvertedOpTypesAndAFailedSyncIsRemembered() {
        AppStart.serve(File("src/test/resources/earning"))
        store.putBoolean(SpKeys.SETTING_ONLINE_EARNING_DAY_AUDIO, false)
        store.putBoolean(SpKeys.SETTING_ONLINE_EARNING_FLOAT, true)
        store.putBoolean(SpKeys.SETTING_ONLINE_EARNING_PUSH, false)
        // Raising the error flag first means seeing it cleared proves this sync succeeded.
        SpHelper.putBoolean(SpKeys.SETTING_ONLINE_EARNING_ASYNC_ERROR, true)

        SyncOnlineEarningHelp.syncLocalConfigToOnline()

        val backend = AppStart.backend!!
        waitFor("the sync request") { backend.received.any { it.path == "/account/earnNotifyConfigs/edit" } }
        // The body is form-encoded, so it is URL-decoded before its JSON fragments are matched.
        val body = URLDecoder.decode(backend.received.first { it.path.endsWith("/edit") }.body, "UTF-8")
        // day audio off -> 1, night audio unset (off) -> 1, float on -> 0, dialog unset (on) -> 0,
        // push off -> 1, calendar unset (off) -> 1
        listOf(100 to 1, 101 to 1, 102 to 0, 103 to 0, 12 to 1, 104 to 1).forEach { (type, op) ->
            assertTrue("switch $type", body.contains("{\"switchType\":$type,\"opType\":$op}"))
        }
        waitFor("the error flag cleared") { !SyncOnlineEarningHelp.hasAsyncError() }

        // A server that does not answer leaves the error flag set until a sync succeeds.
        AppStart.serve(Files.createTempDirectory("earning-empty").toFile())
        // An empty folder answers nothing, so this sync fails and must set the error flag again.
        SyncOnlineEarningHelp.syncLocalConfigToOnline()
        waitFor("the error flag") { SyncOnlineEarningHelp.hasAsyncError() }
    }

    @Test
    fun aFailedFetchIsFlaggedAndChangesNoSwitch() {
        AppStart.serve(Files.createTempDirectory("earning-empty").toFile())
        // Reset first, so seeing the flag turn true proves this fetch set it.
        GlobalVariableUtil.getInstance().earnConfigFetchFailed = false
        store.putBoolean(SpKeys.SETTING_ONLINE_EARNING_FLOAT, true)

        SyncOnlineEarningHelp.updateCalendarSign()

        waitFor("the failure flag") { GlobalVariableUtil.getInstance().earnConfigFetchFailed }
        // The float switch keeps its local value of true: a failed fetch writes no switch.
        assertEquals(true, store.getBoolean(SpKeys.SETTING_ONLINE_EARNING_FLOAT, false))
    }
}
