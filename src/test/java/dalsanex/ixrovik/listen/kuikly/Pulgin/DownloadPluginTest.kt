/*
 * Calls DownloadPlugin the way the Kuikly bridge does, by method name with a JSON parameter
 * string, over records saved straight into DownloadDatabaseHelper. The call helper collects the
 * callback's answer in a queue and turns the main looper between polls, so an answer posted to the
 * main thread still arrives. Answers are maps whose "code" is 0 on success and -1001 for calls the
 * plugin cannot serve. onDestroy runs after each test.
 */
package dalsanex.ixrovik.listen.kuikly.Pulgin

import android.os.Looper
import com.lordaren.kuikly.common.knative.KnativeContext
import dalsanex.ixrovik.commonlib.freeglobal.FreeGlobalManager
import dalsanex.ixrovik.commonlib.freeglobal.data.GlobalFreeModeAbTestView
import dalsanex.ixrovik.commonlib.freeglobal.data.GlobalFreeModeInfoView
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import database.DownloadDatabaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The download plug-in as the Kuikly bridge calls it: the rules of its answers over the stored downloads. */
@RunWith(RobolectricTestRunner::class)
class DownloadPluginTest {
    private val db = DownloadDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
    private val plugin = DownloadPlugin()

    @After
    fun tearDown() = plugin.onDestroy()

    /** The plug-in's answer to [method], waited for while the main thread runs. */
    private fun call(method: String, params: String?): Map<*, *> {
        val answers = LinkedBlockingQueue<Any>()
        // LinkedBlockingQueue rejects null, so a null answer is queued as the string "null"; the
        // Map cast below then fails at once instead of waiting out the timeout.
        plugin.call(KnativeContext(null), method, params) { answers.add(it ?: "null") }
        // 200 polls of 25 ms each wait at most about five seconds before the AssertionError.
        repeat(200) {
            answers.poll(25, TimeUnit.MILLISECONDS)?.let { return it as Map<*, *> }
            shadowOf(Looper.getMainLooper()).idle()
        }
        throw AssertionError("no answer to $method")
    }

    /**
     * Every saved record belongs to parent 7001 and is stamped with the current time.
     */
    private fun save(missionId: String, flag: Int) = db.saveRecord(DownloadAudioRecord().apply {
        this.missionId = missionId
        parentId = 7001
        this.flag = flag
        timestep = System.currentTimeMillis()
    })

    @Test
    fun theTaskListLeavesOutDoneAndRemovedDownloadsAndPausingATaskReachesTheDownloads() {
        save("0_7001_1", DownloadDatabaseHelper.FLAG_DOWNLOADING)
        save("0_7001_2", DownloadDatabaseHelper.FLAG_DONE)
        save("0_7001_3", 10607)

        // The list is asked for all resource types.
        val list = call("getDownloadRecordList", """{"resourceType":"all"}""")
        assertEquals(0, list["code"])
        // Only the record still downloading is listed; the done record and the one flagged 10607
        // are left out.
        assertEquals(listOf("0_7001_1"), ((list["data"] as Map<*, *>)["list"] as List<*>).map { (it as Map<*, *>)["missionId"] })

        assertEquals(0, call("pauseDownloadTask", """{"missionId":"0_7001_1"}""")["code"])
        // Pausing changes the stored flag, so the database shows the change.
        assertEquals(DownloadDatabaseHelper.FLAG_PAUSED, db.getRecord("0_7001_1")!!.flag)
    }

    @Test
    fun anAllDayFreeListenerResumesAMusicDownloadWhileThePageHoldsNoActivity() {
        // Turns free mode on with all-day free listening; the finally block clears it so later
        // tests do not see it.
        FreeGlobalManager.getInfoLiveData().value = GlobalFreeModeAbTestView(enable = 1, freeModeInfo = GlobalFreeModeInfoView(freeListenAllDay = 1))
        try {
            // No record with this mission id was saved, and the call still answers 0.
            assertEquals(0, call("resumeDownloadTask", """{"missionId":"701"}""")["code"])
        } finally {
            FreeGlobalManager.getInfoLiveData().value = null
        }
    }

    @Test
    fun callsThePluginCannotServeAnswerMinus1001() {
        // Missing parameters, an unknown record, the "video" type and an unknown method each
        // answer -1001, and the unknown method also carries a message.
        assertEquals(-1001, call("pauseDownloadTask", "{}")["code"])
        assertEquals(-1001, call("getSingleDownloadRecord", """{"missionId":"0_404_1"}""")["code"])
        assertEquals(-1001, call("deleteDownloadedResources", """{"resourceType":"video"}""")["code"])
        val unknown = call("noSuchMethod", null)
        assertEquals(-1001, unknown["code"])
        assertNotNull(unknown["msg"])
    }
}
