package dalsanex.ixrovik.listen.discover

import android.content.Context
import androidx.fragment.app.FragmentActivity
import dalsanex.ixrovik.home.ui.HomeActivity
import dalsanex.ixrovik.home.view.HomeTabLayout
import dalsanex.ixrovik.listen.discover.ui.fragment.CategoryFragment
import dalsanex.ixrovik.listen.kuikly.KuiklyContainerFragment
import dalsanex.ixrovik.listen.kuikly.utils.ParcelableMap
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DiscoverTabTest {

    private fun openDiscover(): CategoryFragment {
        val activity = AppStart.launch(null).get() as FragmentActivity
        activity.findViewById<HomeTabLayout>(R.id.home_tabs).select(HomeActivity.HOME_TAB_INDEX_DISCOVER)
        AppStart.idle()
        return activity.supportFragmentManager.findFragmentByTag("home_tab_${HomeActivity.HOME_TAB_INDEX_DISCOVER}") as CategoryFragment
    }

    @Test
    fun discoverTabHostsTheClassifyPage() {
        val discover = openDiscover()
        val page = discover.childFragmentManager.fragments.single() as KuiklyContainerFragment
        assertEquals("ClassifyPage", page.requireArguments().getString("pageName"))
        // No navigation loaded and no A/B module given: the page gets the defaults.
        val params = discover.buildKuiklyParams()
        assertEquals(1, params["classify_style"])
        assertEquals(-1L, params["navigation_id"])
        assertTrue(page.requireArguments().getParcelable<ParcelableMap>("pageParams") != null)
    }

    @Test
    fun frontTabComesFromTheDevicesAbTestModule() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("abtest", Context.MODE_PRIVATE)
        prefs.edit().putString("691_newLookingForBooks", """{"fronttab":2}""").commit()
        assertEquals(2, openDiscover().getFrontTabIndex())
        // A value that is no number falls back to the first tab.
        prefs.edit().putString("691_newLookingForBooks", """{"fronttab":"x"}""").commit()
        assertEquals(1, openDiscover().getFrontTabIndex())
    }
}
