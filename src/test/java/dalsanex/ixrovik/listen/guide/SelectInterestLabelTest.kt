package dalsanex.ixrovik.listen.guide

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.listen.R
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The interest guide's label page, opened by its route, over the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SelectInterestLabelTest {

    @get:Rule
    val data = TemporaryFolder()

    @After
    fun stop() = AppStart.serve(null)

    private fun serveLabels(json: String?) {
        if (json != null) {
            File(data.root, "guide/interestLabels.json").apply { parentFile.mkdirs() }.writeText(json)
        }
        AppStart.serve(data.root)
    }

    private fun openByRoute(): android.app.Activity {
        val home = AppStart.launch(null).get()
        ARouter.getInstance().build("/select/interest/label").navigation(home)
        AppStart.idle()
        val next = shadowOf(home.application).peekNextStartedActivity()
        assertEquals("dalsanex.ixrovik.listen.guide.ui.activity.SelectInterestLabelActivity", next.component?.className)
        return AppStart.follow(home).also { AppStart.idle() }
    }

    @Test
    fun labelsFromTheServerAreShownAndTwoFollowsAreSavedBeforeGoingOn() {
        serveLabels("""{"status":0,"data":[{"srcEntityId":11,"name":"悬疑","follow":1},{"srcEntityId":12,"name":"历史"},{"srcEntityId":13,"name":"科幻"}]}""")
        val page = openByRoute()
        val grid = page.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(3, grid.adapter!!.itemCount)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.complete_layout).visibility)

        // One label followed by the server: going on is refused and nothing is saved.
        assertTrue(AppStart.click(page, "完成") || AppStart.click(page, "下一步"))
        assertTrue(AppStart.backend!!.received.none { it.path == "/guide/saveInterestLabels" })

        assertTrue(AppStart.click(page, "历史"))
        assertTrue(AppStart.click(page, page.findViewById<TextView>(R.id.btn_complete).text.toString()))
        Thread.sleep(300)
        val saved = AppStart.backend!!.received.single { it.path == "/guide/saveInterestLabels" }
        val query = java.net.URLDecoder.decode(saved.query, "UTF-8")
        assertTrue(query, query.contains("followList=[{\"srcEntityId\":11},{\"srcEntityId\":12}]"))
        assertTrue(query, query.contains("unfollowList=[{\"srcEntityId\":13}]"))
    }

    @Test
    fun aFailedLoadShowsTheErrorViewWithItsRetry() {
        serveLabels(null)
        val page = openByRoute()
        // The error view, or the no-network one when the device reports no connection.
        val shown = listOf(R.id.error_layout, R.id.net_error_layout).count { page.findViewById<View>(it).visibility == View.VISIBLE }
        assertEquals(1, shown)
        assertEquals(View.GONE, page.findViewById<View>(R.id.loading_layout).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.app_bar_layout).visibility)
    }
}
