package dalsanex.ixrovik.listen.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import dalsanex.ixrovik.listen.search.ui.fragment.SearchAutoFragment
import dalsanex.ixrovik.listen.search.aisearch.ui.fragment.SearchTabAIFragment
import dalsanex.ixrovik.listen.search.ui.fragment.SearchNormalFragment
import dalsanex.ixrovik.listen.search.ui.fragment.SearchResultFragment
import dalsanex.ixrovik.listen.search.ui.fragment.SearchTabMusicFragment
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SearchPagesTest {

    @After
    fun tearDown() = AppStart.serve(null)

    private fun settle() = repeat(4) { AppStart.idle(); Thread.sleep(50) }

    private fun page(activity: androidx.fragment.app.FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fl_search_container)

    @Test
    fun aTypedKeywordShowsItsRowsAndAPickedRowOpensItsBookAndJoinsTheHistory() {
        // The app's jumps start pages from ARouter's context, which a shared test JVM keeps from its first test.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        AppStart.serve(File(javaClass.getResource("/search")!!.toURI()))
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

        // A resource row opens its page by its page type (0: the book's detail, by the id of its url)
        // and keeps its name as a search of the history, shown once the box is cleared.
        rows.getChildAt(0).performClick()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        AppStart.waitFor { app.peekNextStartedActivity() != null }
        val opened = app.nextStartedActivity
        assertEquals("dalsanex.ixrovik.listen.book.ui.activity.ResourceDetailActivity", opened.component?.className)
        assertEquals(101L, opened.getLongExtra("id", 0))
        AppStart.waitFor { dalsanex.ixrovik.commonlib.advert.data.db.DatabaseHelper.getInstance().queryHistoryInfos(0).isNotEmpty() }
        activity.findViewById<EditText>(R.id.et_search).setText("")
        settle()
        assertTrue(page(activity) is SearchNormalFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.history_title_tv).visibility)
        assertNotNull(AppStart.findByIdOrText(activity.findViewById(R.id.recycler_view), "三体全集"))

        // A history row searches its keyword again: the box takes it and the results page shows.
        assertTrue(AppStart.click(activity, "三体全集"))
        settle()
        assertEquals("三体全集", activity.findViewById<EditText>(R.id.et_search).text.toString())
        assertTrue(page(activity) is SearchResultFragment)
    }

    @Test
    fun theAnswersHotKeysShowAndATappedOneShowsItsResults() {
        AppStart.serve(File(javaClass.getResource("/search")!!.toURI()))
        val activity = AppStart.launch("dalsanex.ixrovik.listen.search.ui.SearchActivity").get() as androidx.fragment.app.FragmentActivity
        val tags = activity.findViewById<android.view.ViewGroup>(R.id.tvg_keywords)
        AppStart.waitFor { tags.childCount > 0 }
        assertEquals(2, tags.childCount)
        assertNotNull(AppStart.findByIdOrText(tags, "三体"))
        assertNotNull(AppStart.findByIdOrText(tags, "鬼吹灯"))
        assertTrue(AppStart.click(activity, "鬼吹灯"))
        settle()
        assertEquals("鬼吹灯", (page(activity) as SearchResultFragment).getSearchKeyword())
        assertEquals("鬼吹灯", activity.findViewById<EditText>(R.id.et_search).text.toString())
    }

    private fun tab(activity: androidx.fragment.app.FragmentActivity) =
        page(activity)!!.childFragmentManager.findFragmentById(R.id.search_result_tab_container)

    @Test
    fun aSearchShowsTheResultsPageOnItsFirstTabAndItsMusicTab() {
        AppStart.serve(File(javaClass.getResource("/search")!!.toURI()))
        val activity = AppStart.launch("dalsanex.ixrovik.listen.search.ui.SearchActivity", listOf("keyword=三体")).get() as androidx.fragment.app.FragmentActivity
        settle()
        // The "more books" row asks tab type -1, which no tab has: the results open on the first, AI search.
        assertTrue(AppStart.click(activity, "查看更多三体相关书籍"))
        settle()
        assertEquals("三体", (page(activity) as SearchResultFragment).getSearchKeyword())
        assertTrue(tab(activity) is SearchTabAIFragment)
        assertEquals("三体", activity.findViewById<EditText>(R.id.et_search).text.toString())

        assertTrue(AppStart.click(activity, "声音"))
        assertTrue(tab(activity) is SearchTabMusicFragment)
        assertTrue((page(activity) as SearchResultFragment).isTabSelected(-11))
        AppStart.waitFor { AppStart.backend!!.received.any { it.path == "/yyting/search/music" } }
        val asked = AppStart.backend!!.received.first { it.path == "/yyting/search/music" }.query.orEmpty()
        assertTrue(asked, java.net.URLDecoder.decode(asked, "UTF-8").contains("keyword=三体"))

        // A typed keyword shows its rows; the keyboard's search key searches it.
        val box = activity.findViewById<EditText>(R.id.et_search)
        box.setText("晴天")
        settle()
        assertTrue(page(activity) is SearchAutoFragment)
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        settle()
        assertEquals("晴天", (page(activity) as SearchResultFragment).getSearchKeyword())
    }

    @Test
    fun aRecreatedScreenKeepsItsResultsOnTheSelectedTab() {
        AppStart.serve(File(javaClass.getResource("/search")!!.toURI()))
        val screen = AppStart.launch("dalsanex.ixrovik.listen.search.ui.SearchActivity")
        val activity = screen.get() as androidx.fragment.app.FragmentActivity
        settle()
        assertTrue(AppStart.click(activity, "鬼吹灯"))
        settle()
        assertTrue(AppStart.click(activity, "声音"))
        settle()

        // As after a rotation: the results of the keyword come back on the tab that was selected.
        val again = screen.recreate().get() as androidx.fragment.app.FragmentActivity
        settle()
        val results = page(again) as SearchResultFragment
        assertEquals("鬼吹灯", results.getSearchKeyword())
        assertTrue(tab(again) is SearchTabMusicFragment)
        assertTrue(results.isTabSelected(-11))
    }

    @Test
    fun unansweredRequestsHideTheHotKeysAndShowNoRows() {
        // A folder that answers neither the hot keys nor the auto-complete.
        AppStart.serve(File(javaClass.getResource("/search/yyting/search")!!.toURI()))
        val activity = AppStart.launch("dalsanex.ixrovik.listen.search.ui.SearchActivity").get() as androidx.fragment.app.FragmentActivity
        settle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvg_keywords).visibility)
        activity.findViewById<EditText>(R.id.et_search).setText("三体")
        settle()
        assertTrue(AppStart.backend!!.received.any { it.path == "/yyting/search/autoComplete" })
        assertEquals(0, activity.findViewById<LinearLayout>(R.id.container_ll).childCount)
    }
}
