/*
 * Exercises two search widgets on their own in a bare activity. The first is the hot-key view,
 * which shows either one ranked list or a row of tabs, depending on the first module's type. The
 * second is the top result card, whose detail button starts the book page. host sets the view as
 * content and idles once before any data is set.
 */
package dalsanex.ixrovik.listen.search

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dalsanex.ixrovik.listen.search.data.HotKeyTypeSearchInfo
import dalsanex.ixrovik.listen.search.data.HotSearchInfo
import dalsanex.ixrovik.listen.search.data.SearchExclusiveBookModuleView
import dalsanex.ixrovik.listen.search.data.SearchExclusivePrivilegeView
import dalsanex.ixrovik.listen.search.ui.adapter.HotKeyTabAdapter
import dalsanex.ixrovik.listen.search.widget.SearchHotKeyView
import dalsanex.ixrovik.listen.search.widget.SearchResultTopCardView
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchWidgetsTest {

    private fun host(view: View): Activity =
        Robolectric.buildActivity(Activity::class.java).setup().get().also { it.setContentView(view); AppStart.idle() }

    @Test
    fun hotKeysShowOneRankedModuleAsAListAndSeveralAsTabs() {
        val view = SearchHotKeyView(RuntimeEnvironment.getApplication())
        val clicked = ArrayList<HotKeyTabAdapter.HotKeyClickItem?>()
        // Every click item is collected, so the test can check that exactly one arrived and what
        // it carried.
        view.setHotKeyClickListener { clicked.add(it) }
        val activity = host(view)
        val ranked = HotKeyTypeSearchInfo(1, 106, "热搜榜", listOf(HotSearchInfo(11, "三体"), HotSearchInfo(12, "鬼吹灯")))
        // Type 106: only the first module, as a list under its title.
        view.setData(listOf(ranked, HotKeyTypeSearchInfo(2, 1, "新书榜", listOf(HotSearchInfo(21, "雪中")))))
        AppStart.idle()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.hot_key_layout).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.rv_multi_list).visibility)
        // Ranked rows show a 1-based rank before the keyword, and the second module shows nothing.
        assertEquals(listOf("热搜榜", "1 三体", "2 鬼吹灯"), AppStart.texts(view))
        assertTrue(AppStart.click(activity, "2 鬼吹灯"))
        val item = clicked.single()!!
        // The second row reports position 1, so the item's position is 0-based while the shown
        // rank is 1-based.
        assertEquals(listOf("鬼吹灯", "热搜榜", "1"), listOf(item.info.keywordName, item.moduleTitle, item.position.toString()))

        // Another type: every module as a tab.
        view.setData(listOf(HotKeyTypeSearchInfo(2, 1, "新书榜", listOf(HotSearchInfo(21, "雪中"))), ranked))
        AppStart.idle()
        assertEquals(View.GONE, view.findViewById<View>(R.id.hot_key_layout).visibility)
        assertEquals(2, view.findViewById<RecyclerView>(R.id.rv_multi_list).adapter!!.itemCount)

        // A null list hides both layouts instead of leaving the last data on screen.
        view.setData(null)
        assertEquals(View.GONE, view.findViewById<View>(R.id.hot_key_layout).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.rv_multi_list).visibility)
    }

    @Test
    fun theTopCardKeepsNamedBenefitsAndItsDetailButtonOpensTheBookOfTheSearch() {
        // ARouter's static context is set by reflection, so the detail button's jump can start an
        // activity in this JVM.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
        val card = SearchResultTopCardView(RuntimeEnvironment.getApplication())
        val activity = host(card)
        card.setSearchId("s9")
        // The privilege with a blank name is dropped, which leaves one benefit in the adapter.
        card.bind(SearchExclusiveBookModuleView(bookId = 5001, privileges = listOf(
            SearchExclusivePrivilegeView(name = " "), SearchExclusivePrivilegeView(name = "免费听", type = 3))))
        AppStart.idle()
        assertEquals(1, card.findViewById<RecyclerView>(R.id.rv_benefits).adapter!!.itemCount)
        card.findViewById<View>(R.id.btn_detail).performClick()
        AppStart.idle()
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(5001L, started.getLongExtra("id", 0))
        // The started page gets the bound bookId as id and, as lr_search_id, the searchId set
        // before bind.
        assertEquals("s9", started.getStringExtra("lr_search_id"))
    }
}
