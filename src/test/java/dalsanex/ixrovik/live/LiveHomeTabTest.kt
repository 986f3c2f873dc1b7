/*
 * Robolectric tests of the home screen's live tab. Each test serves the live answers from
 * src/test/resources/live, or from a copy in a temporary folder that the test edits. It launches
 * the home activity, clicks the tab by its text, and lets the main looper and the backend's
 * threads run. It then checks the texts, sizes or visibility of views, or the requests the backend
 * recorded. The last test drives DelayStatisticsManager directly, without the app.
 */
package dalsanex.ixrovik.live

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.commonlib.proxy.live.DelayStatisticsManager
import dalsanex.ixrovik.live.widget.LiveHomeMenuView
import dalsanex.ixrovik.start.AppStart
import dalsanex.ixrovik.widget.refreshview.PtrFrameLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveHomeTabTest {

    /**
     * Holds the copies of the data folder that a test edits, so the shared resources stay
     * unchanged.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Detaching the backend after each test keeps a served folder from reaching the next test.
     */
    @After
    fun stopBackend() = AppStart.serve(null)

    /**
     * Collects the text of every TextView in the tree, depth-first in child order. Leaves that are
     * not TextViews add nothing, and a ViewGroup adds only its children's texts.
     */
    private fun texts(view: View): List<String> = if (view is ViewGroup) {
        (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    } else listOfNotNull((view as? TextView)?.text?.toString())

    @Test
    fun liveTabShowsFollowsLabelsAndRoomsFromTheServer() {
        AppStart.serve(File("src/test/resources/live"))
        val activity = AppStart.launch(null).get()
        assertTrue(AppStart.click(activity, "直播"))
        // The rooms arrive on the network thread; frames (and so layout) need the clock to move.
        repeat(40) {
            // The sleep gives the network thread time to answer, and idleFor then advances the
            // main looper's clock by 50 ms so that posted frames run. Forty rounds give about 1 s
            // of real time and 2 s of looper time.
            Thread.sleep(25)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        val shown = texts(activity.window.decorView)
        assertTrue(shown.toString(), shown.containsAll(listOf("晚风电台", "推荐", "情感", "夜读时光", "1.2万")))
        // Only the requests for the live center page are kept. A label page's request is the one
        // whose query carries its labelId.
        val requests = AppStart.backend!!.received.filter { it.path == "/yyting/live/liveCenterPage.action" }
        // The home request, then one per label page.
        assertTrue(requests.any { it.query!!.contains("labelId=7") })
    }

    @Test
    fun theRoomListsFooterTakesAWholeRow() {
        AppStart.serve(File("src/test/resources/live"))
        val activity = AppStart.launch(null).get()
        assertTrue(AppStart.click(activity, "直播"))
        AppStart.waitFrames()
        val footer = AppStart.findByIdOrText(activity.window.decorView, "正在加载…")!!
        // Walks up from the footer's parent to the nearest RecyclerView ancestor. A footer wider
        // than half of that list means it spans the row instead of sitting in one grid cell.
        val list = generateSequence(footer.parent as View) { it.parent as? View }.first { it is RecyclerView }
        assertTrue("${footer.width} of ${list.width}", footer.width > list.width / 2)
    }

    @Test
    fun menusThatARefreshBringsAreShown() {
        // newFolder fails if the name already exists, so each test makes one copy. The copy lets
        // the page's answer be rewritten while the room stays open.
        val data = tmp.newFolder("live")
        File("src/test/resources/live").copyRecursively(data)
        AppStart.serve(data)
        val activity = AppStart.launch(null).get()
        assertTrue(AppStart.click(activity, "直播"))
        AppStart.waitFrames()
        // The folder's only menu has no icon: the menu row is hidden.
        val menus = activity.findViewById<LiveHomeMenuView>(R.id.menu_live_home)
        assertEquals(View.GONE, menus.visibility)
        val page = File(data, "yyting/live/liveCenterPage.action.json")
        // A pull refresh brings the menu with its icon.
        page.writeText(page.readText().replace("\"icon\": \"\",", "\"icon\": \"https://img.example/rank.png\", \"showNav\": 1, \"endTime\": 4102444800000,"))
        // The refresh is started on the nearest PtrFrameLayout above the menu row, which requests
        // the rewritten page again.
        generateSequence(menus.parent as View) { it.parent as? View }.filterIsInstance<PtrFrameLayout>().first().autoRefresh(false)
        AppStart.waitFrames()
        assertEquals(View.VISIBLE, menus.visibility)
    }

    @Test
    fun aMenuExposureDueAfterThePageIsClosedIsNotReported() {
        val delays = DelayStatisticsManager()
        // A view's hash code, as the live home keys its menu: boxed anew at each call.
        val key = 0x5eed
        var reported = false
        // The registered check always answers true, so nothing but stop can keep the scheduled
        // report from running.
        delays.register(key) { true }
        delays.schedule(key) { reported = true }
        delays.stop(key)
        // stop comes before any looper time passes, and 2 s of idling must still not run the
        // report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(reported)
    }
}
