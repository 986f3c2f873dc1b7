/*
 * Checks the page the home screen's discover tab hosts and the arguments that page receives.
 * openDiscover launches the home activity with no target, selects the discover tab on the home tab
 * layout, idles, then looks up the tab's CategoryFragment by a tag built from the tab index. The
 * first test serves the listenbar data folder before opening, so the navigation is loaded when the
 * page is built. The second writes the A/B module into the "abtest" preferences before each open,
 * so each open reads whatever value is stored at that moment.
 */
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
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DiscoverTabTest {

    private fun openDiscover(): CategoryFragment {
        val activity = AppStart.launch(null).get() as FragmentActivity
        activity.findViewById<HomeTabLayout>(R.id.home_tabs).select(HomeActivity.HOME_TAB_INDEX_DISCOVER)
        AppStart.idle()
        // The `as` cast throws if no fragment carries this tag or if it holds another type, so a
        // missing tab page fails the test here.
        return activity.supportFragmentManager.findFragmentByTag("home_tab_${HomeActivity.HOME_TAB_INDEX_DISCOVER}") as CategoryFragment
    }

    @After
    fun tearDown() = AppStart.serve(null)

    @Test
    fun discoverTabHostsTheClassifyPageAtTheListenBarsFeedChannel() {
        AppStart.serve(File(javaClass.getResource("/listenbar")!!.toURI()))
        val discover = openDiscover()
        // single() throws unless there is exactly one child fragment, so this also checks that the
        // discover tab hosts nothing beside the Kuikly page.
        val page = discover.childFragmentManager.fragments.single() as KuiklyContainerFragment
        assertEquals("ClassifyPage", page.requireArguments().getString("pageName"))
        val params = page.requireArguments().getParcelable<ParcelableMap>("pageParams")!!.getMap()
        // The listen bar loaded its navigation at the start: the first feed channel is 11.
        assertEquals(11L, params["navigation_id"])
        // No A/B module given: the first tab.
        assertEquals(1, params["classify_style"])
    }

    @Test
    fun frontTabComesFromTheDevicesAbTestModule() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("abtest", Context.MODE_PRIVATE)
        // The module's JSON is stored as a string under its module key; only its fronttab field is
        // read back through getFrontTabIndex.
        prefs.edit().putString("691_newLookingForBooks", """{"fronttab":2}""").commit()
        assertEquals(2, openDiscover().getFrontTabIndex())
        // A value that is no number falls back to the first tab.
        prefs.edit().putString("691_newLookingForBooks", """{"fronttab":"x"}""").commit()
        assertEquals(1, openDiscover().getFrontTabIndex())
    }
}
