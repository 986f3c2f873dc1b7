package dalsanex.ixrovik.listen.search

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import dalsanex.ixrovik.listen.search.ui.fragment.SearchAutoFragment
import dalsanex.ixrovik.listen.search.ui.fragment.SearchNormalFragment
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SearchPagesTest {

    @After
    fun tearDown() = AppStart.serve(null)

    private fun settle() = repeat(4) { AppStart.idle(); Thread.sleep(50) }

    private fun page(activity: androidx.fragment.app.FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fl_search_container)

    @Test
    fun aTypedKeywordShowsItsRowsAndAPickedRowJoinsTheHistory() {
        AppStart.serve(File(javaClass.getResource("/p11/search")!!.toURI()))
        val activity = AppStart.launch("dalsanex.ixrovik.listen.search.ui.SearchActivity").get() as androidx.fragment.app.FragmentActivity
        settle()
        // The empty box shows the normal page: the hot keys asked (and their view kept for the
        // served list), no history yet.
        assertTrue(page(activity) is SearchNormalFragment)
        assertTrue(AppStart.backend!!.received.any { it.path == "/yyting/search/hotKeys" })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvg_keywords).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.history_title_tv).visibility)

        activity.findViewById<EditText>(R.id.et_search).setText("三体")
        settle()
        assertTrue(page(activity) is SearchAutoFragment)
        val asked = AppStart.backend!!.received.last { it.path == "/yyting/search/autoComplete" }.query.orEmpty()
        assertTrue(asked, asked.contains("offset=0"))
        val rows = activity.findViewById<LinearLayout>(R.id.container_ll)
        // Two resources, the announcer's avatar row and the "more" row, in the served order.
        assertEquals(4, rows.childCount)
        assertEquals(listOf("三体全集", "三体小说", "查看更多三体相关书籍"), AppStart.texts(rows))

        // A resource row keeps its name as a search of the history, shown once the box is cleared.
        rows.getChildAt(0).performClick()
        AppStart.waitFor { dalsanex.ixrovik.commonlib.advert.data.db.DatabaseHelper.getInstance().queryHistoryInfos(0).isNotEmpty() }
        activity.findViewById<EditText>(R.id.et_search).setText("")
        settle()
        assertTrue(page(activity) is SearchNormalFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.history_title_tv).visibility)
        assertNotNull(AppStart.findByIdOrText(activity.findViewById(R.id.recycler_view), "三体全集"))

        // A history row searches its keyword again: the box takes it and shows its rows.
        assertTrue(AppStart.click(activity, "三体全集"))
        settle()
        assertEquals("三体全集", activity.findViewById<EditText>(R.id.et_search).text.toString())
        assertTrue(page(activity) is SearchAutoFragment)
    }

    @Test
    fun unansweredRequestsHideTheHotKeysAndShowNoRows() {
        // A folder that answers neither the hot keys nor the auto-complete.
        AppStart.serve(File(javaClass.getResource("/p11/search/yyting/search")!!.toURI()))
        val activity = AppStart.launch("dalsanex.ixrovik.listen.search.ui.SearchActivity").get() as androidx.fragment.app.FragmentActivity
        settle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvg_keywords).visibility)
        activity.findViewById<EditText>(R.id.et_search).setText("三体")
        settle()
        assertTrue(AppStart.backend!!.received.any { it.path == "/yyting/search/autoComplete" })
        assertEquals(0, activity.findViewById<LinearLayout>(R.id.container_ll).childCount)
    }
}
