/*
 * Opens the local resource browser through its ARouter route and checks what its list shows. It
 * covers folder order, names without extension, the rows for going up and back to the root, and
 * non-audio files being left out. Each test empties the parent of
 * ConfigConstants.LOCAL_RESOURCE_DIR, writes its own files there, launches the home screen with
 * AppStart, navigates, and reads the names back from the list adapter.
 */
package dalsanex.ixrovik.listen.usercenter

import android.app.Activity
import dalsanex.ixrovik.cfglib.ConfigConstants
import android.widget.ListView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.listen.usercenter.ui.activity.FileBrowserActivity
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileBrowserActivityTest {

    /**
     * Builds every adapter row with getView and reads its tv_file_name, so names come in adapter
     * order whether or not the rows are on screen.
     */
    private fun names(activity: Activity): List<String> {
        val list = activity.findViewById<ListView>(R.id.list)
        return (0 until list.adapter.count).map {
            list.adapter.getView(it, null, list).findViewById<TextView>(R.id.tv_file_name).text.toString()
        }
    }

    @Test
    fun localResourceRouteListsFoldersFirstAndOpensOne() {
        // The browser's root is fixed when the app first reads it; a shared test JVM may have read it in another test.
        val root = File(ConfigConstants.LOCAL_RESOURCE_DIR).parentFile!!.apply { listFiles()?.forEach { it.deleteRecursively() } }
        // The audio file sits inside books, so at the root books appears as a folder next to
        // a.mp3.
        File(root, "books/第一章.mp3").apply { parentFile!!.mkdirs(); writeText("x") }
        File(root, "a.mp3").writeText("x")

        val home = AppStart.launch(null).get()
        ARouter.getInstance().build("/usercenter/download/localresource").navigation(home)
        AppStart.idle()
        // follow gives the activity that was started from home, and the second idle runs its
        // pending work before the list is read.
        val activity = AppStart.follow(home).also { AppStart.idle() }
        assertTrue(activity is FileBrowserActivity)

        // At the root: folders before files, no "up" row; files show without their extension.
        val atRoot = names(activity)
        assertEquals(listOf("books", "a"), atRoot)

        val list = activity.findViewById<ListView>(R.id.list)
        // The click position comes from the names read above, not from a fixed index.
        list.performItemClick(null, atRoot.indexOf("books"), 0)
        // Inside a folder, one fixed row comes before the entries and another after them, and the
        // chapter file loses its .mp3.
        assertEquals(listOf("返回上一级", "第一章", "返回根目录"), names(activity))
        assertTrue(activity.findViewById<TextView>(R.id.tv_current_path).text.endsWith("/books"))
    }

    @Test
    fun aFileThatIsNoAudioIsNotListed() {
        val root = File(ConfigConstants.LOCAL_RESOURCE_DIR).parentFile!!.apply { listFiles()?.forEach { it.deleteRecursively() } }
        File(root, "a.mp3").apply { parentFile!!.mkdirs(); writeText("x") }
        File(root, "notes.txt").writeText("x")

        val home = AppStart.launch(null).get()
        ARouter.getInstance().build("/usercenter/download/localresource").navigation(home)
        AppStart.idle()
        val activity = AppStart.follow(home).also { AppStart.idle() }
        // notes.txt is dropped while a.mp3 stays and is shown as "a".
        assertEquals(listOf("a"), names(activity))
    }
}
