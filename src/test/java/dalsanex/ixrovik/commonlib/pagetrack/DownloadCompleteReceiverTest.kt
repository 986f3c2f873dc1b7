/*
 * Drives DownloadCompleteReceiver through Robolectric's shadow DownloadManager. download enqueues
 * a request and sets its status on the shadow. announce sends the completion broadcast and runs
 * the main looper, so the receiver handles it before the test goes on. The tests then read the
 * application's next started activity to see whether the installer was opened.
 */
package dalsanex.ixrovik.commonlib.pagetrack

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** A finished app download, announced by the system broadcast, opens the installer. */
@RunWith(RobolectricTestRunner::class)
class DownloadCompleteReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val downloads = app.getSystemService(DownloadManager::class.java)

    private fun download(status: Int): Long {
        // The destination is a file named update.apk in the app's external downloads folder, the
        // same name passed to addPendingDownload.
        val target = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk")
        val id = downloads.enqueue(
            DownloadManager.Request(Uri.parse("http://files.example/update.apk")).setDestinationUri(Uri.fromFile(target))
        )
        // Sets the status the receiver finds for this id when the broadcast arrives.
        shadowOf(shadowOf(downloads).getRequest(id)).status = status
        return id
    }

    private fun announce(id: Long) {
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun finishedApkOfARegisteredDownloadOpensTheInstallerOnce() {
        DownloadCompleteReceiver.setContext(app)
        val id = download(DownloadManager.STATUS_SUCCESSFUL)
        DownloadCompleteReceiver.addPendingDownload(id, "update.apk")

        announce(id)
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The installer is asked for through ACTION_VIEW with the package-archive type.
        assertEquals("application/vnd.android.package-archive", install.type)

        // A second broadcast for the same id starts nothing, so each registered download opens the
        // installer at most once.
        announce(id)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun failedOrUnregisteredDownloadOpensNothing() {
        DownloadCompleteReceiver.setContext(app)
        val failed = download(DownloadManager.STATUS_FAILED)
        DownloadCompleteReceiver.addPendingDownload(failed, "update.apk")
        announce(failed)
        // A successful download that was never passed to addPendingDownload opens nothing either.
        announce(download(DownloadManager.STATUS_SUCCESSFUL))
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
