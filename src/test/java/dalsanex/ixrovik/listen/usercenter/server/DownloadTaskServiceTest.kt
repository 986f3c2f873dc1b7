/*
 * Seeds waiting records in DownloadDatabaseHelper, starts DownloadTaskService under Robolectric,
 * and checks the records and files it leaves once it has stopped itself. AppStart.serve answers
 * requests from the download-files resources, so a path present there downloads and one that is
 * absent fails. waiting builds and saves a record. runService creates and starts the service, then
 * polls until it has called stopSelf.
 */
package dalsanex.ixrovik.listen.usercenter.server

import dalsanex.ixrovik.lib.download.DownloadHelper
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import dalsanex.ixrovik.start.AppStart
import database.DownloadDatabaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The download service fetching the waiting downloads it finds (as after the app starts again)
 * from the backend stand-in serving src/test/resources/download-files.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadTaskServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val db = DownloadDatabaseHelper.getInstance(app)
    /**
     * This is the folder behind the /download-files resource on the test classpath. It is both
     * served and read back to compare contents.
     */
    private val data = File(javaClass.getResource("/download-files")!!.toURI())

    @After
    fun tearDown() = AppStart.serve(null)

    /**
     * missionId is also the audio name, and a finished download is stored as missionId plus .mp3.
     */
    private fun waiting(missionId: String, path: String) = DownloadAudioRecord().apply {
        this.missionId = missionId
        parentId = 7001
        parentName = "Seeded Book"
        audioName = missionId
        // Only the path part is matched against the data folder, so "/files/ch1.mp3" is answered
        // from files/ch1.mp3 there.
        audioUrl = "https://m.app.example$path"
        // FLAG_WAITING marks the record as one the service should fetch.
        flag = DownloadDatabaseHelper.FLAG_WAITING
        timestep = System.currentTimeMillis()
    }.also { db.saveRecord(it) }

    /** Starts the service and waits until it stopped itself, its downloads run. */
    private fun runService() = Robolectric.buildService(DownloadTaskService::class.java).create().startCommand(0, 1).get().also { service ->
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 seconds. The assertion after the loop fails the test if
        // the service never stopped itself.
        while (System.currentTimeMillis() < deadline && !shadowOf(service).isStoppedBySelf) Thread.sleep(20)
        assertTrue("the service stops once its downloads ran", shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun serviceFetchesTheWaitingChapterIntoTheChosenFolderAndMarksItDone() {
        AppStart.serve(data)
        val folder = File(app.filesDir, "chosen")
        // The download folder is set before the record is saved and the service starts, so the
        // file goes under filesDir/chosen.
        DownloadHelper.getInstance(app).setDownloadDir(folder.path)
        waiting("0_7001_1", "/files/ch1.mp3")

        runService()

        val record = db.getRecord("0_7001_1")!!
        val served = File(data, "files/ch1.mp3")
        assertEquals(DownloadDatabaseHelper.FLAG_DONE, record.flag)
        // The path is the chosen folder plus missionId and .mp3, for example chosen/0_7001_1.mp3.
        assertEquals(File(folder, "0_7001_1.mp3").path, record.audioPath)
        assertEquals(served.readText(), File(record.audioPath).readText())
        // downloadSize must equal the served file's byte length.
        assertEquals(served.length(), record.downloadSize)
        // Exactly one request went to the file path, so the chapter was fetched once.
        assertEquals(1, AppStart.backend!!.received.count { it.path == "/files/ch1.mp3" })
    }

    @Test
    fun aFileTheServerDoesNotHaveLeavesTheChapterFailedWithNothingOnTheDevice() {
        AppStart.serve(data)
        waiting("0_7001_2", "/files/missing.mp3")

        runService()

        val record = db.getRecord("0_7001_2")!!
        assertEquals(DownloadDatabaseHelper.FLAG_FAILED, record.flag)
        // A failed record keeps an empty audioPath.
        assertEquals("", record.audioPath)
        // No folder was set in this test, so the default place is checked: the external files dir,
        // or filesDir when there is none.
        assertFalse(File(app.getExternalFilesDir(null) ?: app.filesDir, "download/0_7001_2.mp3").exists())
        // A failed download is not done: it stays in the list the download tab's tasks come from.
        assertTrue(db.queryRecords(DownloadDatabaseHelper.FLAG_UNFINISHED).any { it.missionId == "0_7001_2" })
    }
}
