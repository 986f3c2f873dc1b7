/*
 * Covers FreeGlobalManager's fetch, cache and unlock calls against files in a temporary freeglobal
 * folder, and FreeModeTimer's counting with a clock the test controls. setUp serves the folder and
 * stores a signed-in user before each test, so each test only writes the response files it needs.
 * waitFor idles the app in small steps until a condition holds or ten seconds pass. It returns
 * silently on timeout, which leaves the assertions after it to report the failure.
 */
package dalsanex.ixrovik.commonlib.freeglobal

import codec.FreeDataCodec
import dalsanex.ixrovik.baseutil.utils.KeyValueStore
import dalsanex.ixrovik.commonlib.server.CustomThrowable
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
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class FreeGlobalManagerTest {
    private lateinit var data: File

    @Before
    fun setUp() {
        data = Files.createTempDirectory("freeglobal").toFile()
        File(data, "freeglobal").mkdirs()
        AppStart.serve(data)
        // A signed-in user whose mode has bit 0 set: a global-free user.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", 0).edit()
            .putString("user", """{"userId":7,"userMode":1}""").commit()
    }

    @After
    fun tearDown() {
        AppStart.serve(null)
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what() && System.currentTimeMillis() < end) AppStart.idle(2)
    }

    @Test
    fun aGlobalFreeUserGetsFreeTimeFromTheServerCountsItAndKeepsItCached() {
        val now = System.currentTimeMillis()
        // The free window ends one hour after the server time. 600 is the granted time in seconds,
        // which is why the remaining time must fall within 1 to 600,000 ms.
        val json = """{"enable":1,"freeModeInfo":{"flag":"f1","timingMethod":1,"serverTime":$now,""" +
            """"topNEndTime":${now + 3_600_000},"realAvailableTimeLong":600}}"""
        File(data, "freeglobal/abtest.json").writeText(json)

        // initData is called and idled before the fetch is requested.
        FreeGlobalManager.initData { }
        AppStart.idle()
        FreeGlobalManager.obtainGlobalFreeModeInfo("test")
        waitFor { FreeGlobalManager.getInfoCheckingCrossDay() != null }

        assertTrue(FreeGlobalManager.isFreeModeActiveUser())
        assertEquals(1, FreeGlobalManager.getTimingMethod())
        // The cost info begins with the flag and the granted seconds, "f1-600-", followed by the
        // time used so far.
        assertTrue(FreeGlobalManager.getCostInfo(), FreeGlobalManager.getCostInfo().startsWith("f1-600-"))
        assertTrue(FreeGlobalManager.getRemainingFreeMillis() in 1..600_000)
        assertEquals("/freeglobal/abtest", AppStart.backend!!.received.single { it.path.startsWith("/freeglobal") }.path)
        // The info is cached encoded, and decodes back to what the server sent.
        val cached = KeyValueStore.getString("mplQpbuXdz4H5ld2fr8jlPPgMrRnv16wtHi4", null)!!
        assertFalse(cached.contains("f1"))
        assertEquals(json, FreeDataCodec.decode(cached))
    }

    @Test
    fun anUnlockTheServerRefusesCarriesItsStatus() {
        File(data, "freeglobal/unlock.json").writeText("""{"status":14,"msg":"limit reached"}""")
        // The call returns its callback at once, and waitFor polls isCompleted until the request
        // has failed or succeeded.
        val callback = FreeGlobalManager.unlockGlobalFreeMode(5, "f1-600-10", verifyContent = null, hasExtAdClick = 0)
        waitFor { callback.isCompleted }
        val error = callback.error as CustomThrowable
        assertEquals(14, error.status)
        // The unlock type 5 is sent in the request body.
        assertTrue(AppStart.backend!!.received.single { it.path.startsWith("/freeglobal") }.body.contains("unlockType=5"))
    }

    @Test
    fun theCountdownStopsWhenTheGrantedTimeIsUsedUpAndStartsOverOnANewFlag() {
        var clock = 0L
        // Overriding now() makes the elapsed time follow the clock variable exactly.
        val timer = object : FreeModeTimer() {
            override fun getTimingMethod() = 1
            override fun now() = clock
        }
        val info = dalsanex.ixrovik.commonlib.freeglobal.data.GlobalFreeModeAbTestView(
            1, dalsanex.ixrovik.commonlib.freeglobal.data.GlobalFreeModeInfoView(flag = "a", realAvailableTimeLong = 10))
        // As the steps below show, the second argument turns counting on or off, and the third
        // restarts the count.
        timer.start(info, true, false)
        clock = 4_000
        assertEquals(4_000, timer.getElapsedTime())
        clock = 60_000
        // At 60,000 ms the count is capped at the granted 10 seconds, which is 10,000 ms.
        assertEquals(10_000, timer.getElapsedTime())
        // Outside the free window the count holds.
        timer.start(info, false, false)
        clock = 90_000
        assertEquals(10_000, timer.getElapsedTime())
        // Restarting at clock 90,000 with a new flag means clock 91,000 gives 1,000 ms elapsed.
        timer.start(info, true, true)
        clock = 91_000
        assertEquals(1_000, timer.getElapsedTime())
        // An elapsed 1,000 ms becomes 1 and the duration is 10, giving "a-10-1": flag, granted
        // seconds, then used seconds.
        assertEquals("a-10-1", FreeGlobalManager.buildCostInfo("a", timer.getElapsedTime(), timer.getDuration()))
    }
}
