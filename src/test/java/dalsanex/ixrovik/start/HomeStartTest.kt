package dalsanex.ixrovik.start

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.home.ui.HomeActivity
import dalsanex.ixrovik.home.view.HomeTabLayout
import dalsanex.ixrovik.pro.MainApplication
import dalsanex.ixrovik.pro.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
        assertTrue(AppStart.click(activity, (tabs.getChildAt(HomeActivity.HOME_TAB_INDEX_ACCOUNT) as TextView).text.toString()))
        assertEquals(HomeActivity.HOME_TAB_INDEX_ACCOUNT, tabs.selectedIndex)
    }

    @Test
    fun homeRouteOpensHomeActivity() {
        val activity = AppStart.launch(null).get()
        ARouter.getInstance().build("/app/home").navigation(activity)
        AppStart.idle()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity.application).nextStartedActivity.component?.className)
    }
}
