/*
 * Opens the interest guide's label and content screens through their ARouter routes under
 * Robolectric. Each test starts with connectivity reported as online, and the served folder is
 * cleared after each test. serveLabels writes the label list JSON into a temporary folder and
 * hands that folder to AppStart.serve. openByRoute launches home, navigates to the label route,
 * checks which activity was started and returns it once followed. The tests then click by visible
 * text and read AppStart.backend's recorded requests, decoding each query from URL form before
 * matching the saved lists.
 */
package dalsanex.ixrovik.listen.guide

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.listen.R
import dalsanex.ixrovik.start.AppStart
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/** The interest guide's label and content pages, opened by their routes, over the backend stand-in, online. */
@RunWith(RobolectricTestRunner::class)
class SelectInterestGuideTest {

    /**
     * TemporaryFolder gives each test a fresh root, so a label file written by one test is never
     * seen by another.
     */
    @get:Rule
    val data = TemporaryFolder()

    /**
     * Runs before every test, so a test that needs to be offline must clear the active network
     * after this, as the last test does.
     */
    @Before
    fun online() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The shadowed active network reports NET_CAPABILITY_INTERNET, so code that checks
        // capabilities sees the device as online.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * Serving null after each test keeps the next test from reading this test's folder.
     */
    @After
    fun stop() = AppStart.serve(null)

    /**
     * With null no file is written, so the label request finds no answer under the folder; the
     * failure tests rely on this.
     */
    private fun serveLabels(json: String?) {
        if (json != null) {
            // mkdirs is needed because the fresh root has no guide folder, and writeText would
            // throw without it.
            File(data.root, "guide/interestLabels.json").apply { parentFile.mkdirs() }.writeText(json)
        }
        AppStart.serve(data.root)
    }

    /**
     * fromGuide goes to the page as the "fromGuide" boolean extra; only the offline test passes
     * true.
     */
    private fun openByRoute(fromGuide: Boolean = false): android.app.Activity {
        val home = AppStart.launch(null).get()
        ARouter.getInstance().build("/select/interest/label").withBoolean("fromGuide", fromGuide).navigation(home)
        AppStart.idle()
        val next = shadowOf(home.application).peekNextStartedActivity()
        // The safe call turns a started intent without a component into a failed equality on null
        // instead of a NullPointerException.
        assertEquals("dalsanex.ixrovik.listen.guide.ui.activity.SelectInterestLabelActivity", next.component?.className)
        return AppStart.follow(home).also { AppStart.idle() }
    }

    @Test
    fun labelsFromTheServerAreShownAndTwoFollowsAreSavedBeforeGoingOn() {
        // Three labels are served, and only 11 comes back with follow set to 1; 12 and 13 carry no
        // follow field.
        serveLabels("""{"status":0,"data":[{"srcEntityId":11,"name":"悬疑","follow":1},{"srcEntityId":12,"name":"历史"},{"srcEntityId":13,"name":"科幻"}]}""")
        val page = openByRoute()
        val grid = page.findViewById<RecyclerView>(R.id.recycler_view)
        // One grid item for each served label.
        assertEquals(3, grid.adapter!!.itemCount)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.complete_layout).visibility)

        // One label followed by the server: going on is refused and nothing is saved.
        assertTrue(AppStart.click(page, "完成") || AppStart.click(page, "下一步"))
        // No save request has been received, so the refused step sent nothing.
        assertTrue(AppStart.backend!!.received.none { it.path == "/guide/saveInterestLabels" })

        // Tapping label 12 makes two followed labels: 11 from the server plus 12.
        assertTrue(AppStart.click(page, "历史"))
        // The button's text is read from the view because it may show either of the two words
        // tried above.
        assertTrue(AppStart.click(page, page.findViewById<TextView>(R.id.btn_complete).text.toString()))
        // Gives the save request time to reach the backend; single() then fails on none or on more
        // than one.
        Thread.sleep(300)
        val saved = AppStart.backend!!.received.single { it.path == "/guide/saveInterestLabels" }
        val query = java.net.URLDecoder.decode(saved.query, "UTF-8")
        // Followed labels go in followList in the order 11, 12, and the remaining 13 goes in
        // unfollowList; the query is passed as the message so a failure prints it.
        assertTrue(query, query.contains("followList=[{\"srcEntityId\":11},{\"srcEntityId\":12}]"))
        assertTrue(query, query.contains("unfollowList=[{\"srcEntityId\":13}]"))
    }

    @Test
    fun contentPageLoadsForTheChosenLabelsAndSavesWhatWasPicked() {
        // A fixed resource folder, given by a path relative to the test's working directory.
        AppStart.serve(File("src/test/resources/interest"))
        val home = AppStart.launch(null).get()
        ARouter.getInstance().build("/select/interest/content").withString("labelIds", "11,12").navigation(home)
        AppStart.idle()
        val page = AppStart.follow(home).also { AppStart.idle() }
        // The comma of "11,12" arrives as %2C, and the exact match shows labelIds is the only
        // query parameter.
        assertEquals("labelIds=11%2C12", AppStart.backend!!.received.single { it.path == "/guide/interestContents" }.query)
        assertEquals(3, page.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)

        assertTrue(AppStart.click(page, "书二"))
        // The finish button shows its word.
        assertTrue(AppStart.click(page, "完成"))
        Thread.sleep(300)
        val saved = AppStart.backend!!.received.single { it.path == "/guide/saveInterestContents" }
        // The saved ids must match this list exactly, order included, and a successful save closes
        // the page.
        assertTrue(java.net.URLDecoder.decode(saved.query, "UTF-8").contains("labelIds=[\"3_102_1\",\"3_101_0\"]"))
        assertTrue(page.isFinishing)
    }

    @Test
    fun splashStartedByNameForwardsToHomeWithItsExtras() {
        AppStart.serve(data.root)
        // The splash is started by class name with "uri" passed as a key=value extra.
        val splash = AppStart.launch("dalsanex.ixrovik.listen.guide.ui.activity.LOGOActivity", listOf("uri=lazyaudio://bookstore?publishType=1")).get()
        // The splash ends itself at once instead of staying on screen.
        assertTrue(splash.isFinishing)
        // Home gets the splash's extras: a push's link among them.
        val home = AppStart.follow(splash)
        assertEquals("dalsanex.ixrovik.home.ui.HomeActivity", home.javaClass.name)
        assertEquals("lazyaudio://bookstore?publishType=1", home.intent.getStringExtra("uri"))
    }

    @Test
    fun aFailedLoadShowsTheErrorViewWithItsRetry() {
        serveLabels(null)
        val page = openByRoute()
        // Only the general error view shows, not the network one, because the device is online and
        // the load itself failed.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.error_layout).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.net_error_layout).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.loading_layout).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.app_bar_layout).visibility)
    }

    @Test
    fun offlineInTheGuideTheCompleteButtonStillGoesHome() {
        serveLabels(null)
        // Clearing the active network info makes the device offline; this runs after online() has
        // set it up.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val page = openByRoute(fromGuide = true)
        // Offline, the page shows the network error layout.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.net_error_layout).visibility)
        assertTrue(AppStart.click(page, "完成"))
        assertTrue(page.isFinishing)
    }
}
