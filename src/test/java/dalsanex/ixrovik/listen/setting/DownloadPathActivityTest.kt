/*
 * Opens the download-path settings page through its ARouter route and checks what choosing a
 * storage does. openPage marks external storage as mounted, starts a home screen, navigates and
 * follows to the started activity. Each test sets ConfigConstants.appDownloadPath first; whether
 * it equals the phone storage path decides between no dialog and a confirmed move. The move tests
 * confirm the dialog, idle ten times, then check the files on disk and the stored path.
 */
package dalsanex.ixrovik.listen.setting

import android.app.Activity
import android.os.Environment
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.cfglib.ConfigConstants
import dalsanex.ixrovik.commonlib.utils.PreferencesUtils
import dalsanex.ixrovik.listen.setting.ui.activity.DownloadPathActivity
import dalsanex.ixrovik.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadPathActivityTest {

    private fun openPage(): Activity {
        // The state is set before launch, so the page sees mounted external storage when it lists
        // storages.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val home = AppStart.launch(null).get()
        ARouter.getInstance().build("/setting/download/path").navigation(home)
        // The route's interceptors run off the main thread; the page starts once they let it through.
        AppStart.idle()
        // follow returns the activity the home screen started, which is the settings page once the
        // interceptors let it through.
        return AppStart.follow(home).also { AppStart.idle() }
    }

    @Test
    fun settingsRouteListsThePhoneStorage() {
        // The path equals the phone storage path, external storage plus the download suffix, so
        // phone storage counts as the one in use.
        ConfigConstants.appDownloadPath = Environment.getExternalStorageDirectory().absolutePath + ConfigConstants.downloadDirSuffix
        val page = openPage()
        assertTrue(page is DownloadPathActivity)
        assertNotNull(AppStart.findByIdOrText(page.window.decorView, "手机存储"))
        // The storage in use is marked, and tapping it asks nothing.
        assertEquals(View.VISIBLE, AppStart.findByIdOrText(page.window.decorView, "storageSelectIV")!!.visibility)
        assertTrue(AppStart.click(page, "手机存储"))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun choosingAnotherStorageMovesTheDownloadsThere() {
        val old = File(RuntimeEnvironment.getApplication().cacheDir, "old-downloads").apply { mkdirs() }
        File(old, "book/1.mp3").apply { parentFile!!.mkdirs(); writeText("audio") }
        // The downloads sit in the cache folder, away from the phone storage path, so choosing
        // phone storage is a change and asks for confirmation.
        ConfigConstants.appDownloadPath = old.absolutePath
        val page = openPage()
        assertTrue(AppStart.click(page, "手机存储"))
        val confirm = ShadowDialog.getLatestDialog()
        AppStart.findByIdOrText(confirm.window!!.decorView, "确定")!!.performClick()
        // Ten idle rounds let the move finish before any file is checked.
        repeat(10) { AppStart.idle() }
        val target = Environment.getExternalStorageDirectory().absolutePath + ConfigConstants.downloadDirSuffix
        // The file keeps its relative path book/1.mp3 under the new folder and is gone from the
        // old one.
        assertEquals("audio", File(target, "book/1.mp3").readText())
        assertFalse(File(old, "book/1.mp3").exists())
        assertEquals(target, ConfigConstants.appDownloadPath)
        // The new path is held both in ConfigConstants and in preferences under download_dir_path.
        assertEquals(target, PreferencesUtils.getInstance().getString("download_dir_path", null))
    }

    @Test
    fun aMoveThatFailsKeepsThePathAndSaysSo() {
        val old = File(RuntimeEnvironment.getApplication().cacheDir, "old-downloads2").apply { mkdirs() }
        File(old, "2.mp3").writeText("audio")
        ConfigConstants.appDownloadPath = old.absolutePath
        // A file where the new download folder should go: nothing can be moved there.
        val target = File(Environment.getExternalStorageDirectory().absolutePath + ConfigConstants.downloadDirSuffix)
        target.deleteRecursively()
        target.parentFile!!.mkdirs()
        // A plain file at the target path blocks creating the download folder there.
        target.writeText("in the way")
        val page = openPage()
        assertTrue(AppStart.click(page, "手机存储"))
        AppStart.findByIdOrText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")!!.performClick()
        repeat(10) { AppStart.idle() }
        // After the failure, the old path and its file stay, and a dialog reports the failure.
        assertEquals(old.absolutePath, ConfigConstants.appDownloadPath)
        assertTrue(File(old, "2.mp3").exists())
        assertNotNull(AppStart.findByIdOrText(ShadowDialog.getLatestDialog().window!!.decorView, "更改失败"))
        // The blocking file is deleted so later tests in the same JVM can create the folder.
        target.delete()
    }
}
