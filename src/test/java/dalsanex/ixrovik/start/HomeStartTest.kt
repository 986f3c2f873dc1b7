/*
 * Runs the app under Robolectric to check that it starts on its home screen with working tabs and
 * home route, and runs the start command in-process to check what it prints for the bookshelf,
 * storage and dialog cases. startCommand sets the command's system properties, points System.out
 * at a buffer and calls StartApp.start directly. It then restores the output stream and clears the
 * properties in a finally block, so a later test neither prints into a stale buffer nor inherits a
 * click list.
 */
package dalsanex.ixrovik.start

import android.os.Environment
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.cfglib.ConfigConstants
import dalsanex.ixrovik.home.ui.HomeActivity
import dalsanex.ixrovik.home.view.HomeTabLayout
import dalsanex.ixrovik.listen.kuikly.KuiklyContainerActivity
import dalsanex.ixrovik.listen.setting.ui.activity.DownloadPathActivity
import dalsanex.ixrovik.listen.usercenter.ui.activity.FileBrowserActivity
import dalsanex.ixrovik.pro.MainApplication
import dalsanex.ixrovik.pro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class HomeStartTest {

    @Test
    fun appStartsToItsHomeScreenAndSwitchesTabs() {
        val activity = AppStart.launch(null).get()
        assertTrue(activity is HomeActivity)
        assertTrue(AppContextHolder.getApplication() is MainApplication)
        val tabs = activity.findViewById<HomeTabLayout>(R.id.home_tabs)
        assertEquals(5, tabs.childCount)
        assertEquals(0, tabs.selectedIndex)
        // The account tab is clicked by its own label, so the test follows whatever text the tab
        // shows; click returns false when no view carries that text.
        assertTrue(AppStart.click(activity, (tabs.getChildAt(HomeActivity.HOME_TAB_INDEX_ACCOUNT) as TextView).text.toString()))
        assertEquals(HomeActivity.HOME_TAB_INDEX_ACCOUNT, tabs.selectedIndex)
    }

    @Test
    fun homeRouteOpensHomeActivity() {
        val activity = AppStart.launch(null).get()
        ARouter.getInstance().build("/app/home").navigation(activity)
        AppStart.idle()
        // The navigation is only recorded by the shadow application, so the check reads the
        // component of the next started intent rather than a live activity.
        assertEquals(HomeActivity::class.java.name, shadowOf(activity.application).nextStartedActivity.component?.className)
    }

    /** Runs the start command on the data folder src/test/resources/start with [properties]; gives what it printed. */
    private fun startCommand(vararg properties: Pair<String, String>): String {
        // The data folder and screenshot path come after the caller's pairs, and properties are
        // set in list order, so these two override a caller's same keys.
        val all = properties.toList() + ("start.data" to "src/test/resources/start") +
            ("start.png" to File(RuntimeEnvironment.getApplication().cacheDir, "screen.png").path)
        val printed = ByteArrayOutputStream()
        val out = System.out
        all.forEach { System.setProperty(it.first, it.second) }
        // Autoflush is on so every println reaches the buffer before it is read.
        System.setOut(PrintStream(printed, true, "UTF-8"))
        try {
            // Called as a plain method, it runs inside this test's Robolectric environment.
            StartApp().start()
        } finally {
            System.setOut(out)
            all.forEach { System.clearProperty(it.first) }
        }
        return printed.toString("UTF-8")
    }

    @Test
    fun startCommandLetsTimePassSoTheBookshelfListsTheDownloads() {
        // The download tab asks for the downloaded books 350 ms after it loads.
        val printed = startCommand("start.activity" to KuiklyContainerActivity::class.java.name,
            "start.extras" to "pageName=BookshelfPage", "start.click" to "下载")
        assertTrue(printed, printed.contains("\"夜航船\"") && printed.contains("\"已下载2集\""))
    }

    @Test
    fun startCommandMountsTheStorageWithTheDataFoldersFiles() {
        val printed = startCommand("start.activity" to DownloadPathActivity::class.java.name)
        assertTrue(printed, printed.contains("\"手机存储\""))
        // The file's text comes from the data folder's sdcard copy that serve puts on the mounted
        // storage.
        assertEquals("audio", File(Environment.getExternalStorageDirectory(), "ixrovik/夜航船/第1集.mp3").readText())
        // A list's row is clicked through the list: the local files open the ixrovik folder (their root is
        // fixed when the app first reads it, maybe another test's storage, so the folder is made there too).
        File(ConfigConstants.LOCAL_RESOURCE_DIR, "夜航船").mkdirs()
        assertTrue(startCommand("start.activity" to FileBrowserActivity::class.java.name, "start.click" to "ixrovik").contains("\"夜航船\""))
    }

    @Test
    fun startCommandPrintsTheDialogOverTheScreenAndClicksInIt() {
        // The folder's setting: downloads on a card that is gone (an earlier test may have read another).
        ConfigConstants.appDownloadPath = "/storage/sdcard1/ixrovik/download"
        val asked = startCommand("start.activity" to DownloadPathActivity::class.java.name, "start.click" to "手机存储")
        // StartApp prints the windows topmost last, so the confirm dialog's text is looked for
        // after the second window's heading.
        assertTrue(asked, asked.substringAfter("window 2:").contains("已下载的内容将移到新的位置，确定更改吗？"))
        val answered = startCommand("start.activity" to DownloadPathActivity::class.java.name, "start.click" to "手机存储,确定")
        assertTrue(answered, answered.contains("clicked: 确定"))
        // Confirming moves the setting to the external storage root plus downloadDirSuffix.
        assertEquals(Environment.getExternalStorageDirectory().absolutePath + ConfigConstants.downloadDirSuffix, ConfigConstants.appDownloadPath)
    }
}
