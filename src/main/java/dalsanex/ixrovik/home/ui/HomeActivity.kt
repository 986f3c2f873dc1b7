package dalsanex.ixrovik.home.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import dalsanex.ixrovik.commonlib.baseui.BaseActivity
import dalsanex.ixrovik.home.utils.MiniBarHelper
import dalsanex.ixrovik.home.view.HomeTabLayout
import dalsanex.ixrovik.pro.R
import jump.DeepLinkHandler

/**
 * The launcher: the tab host of the home screen. Each tab shows its page's fragment; a page
 * whose fragment is not in the app yet stays an empty tab. A link it is started with (the "uri"
 * extra of a push) opens through the app's link jump.
 */
@Route(path = "/app/home")
class HomeActivity : BaseActivity() {

    companion object {
        const val HOME_TAB_INDEX_DISCOVER = 1
        const val HOME_TAB_INDEX_VIP = 3
        const val HOME_TAB_INDEX_ACCOUNT = 4

        /** The page of each tab, by index; null while the page is not in the app. */
        private val TAB_PAGES: List<Pair<Int, (() -> Fragment)?>> = listOf(
            R.string.home_tab_listen to { dalsanex.ixrovik.listen.book.ui.fragment.ListenBarFragment() },
            R.string.home_tab_discover to { dalsanex.ixrovik.listen.discover.ui.fragment.CategoryFragment() },
            R.string.home_tab_live to { dalsanex.ixrovik.live.fragment.LiveHomeFragment.create(false, null, 0L) },
            R.string.home_tab_vip to { dalsanex.ixrovik.listen.kuikly.KuiklyContainerFragment.create("VipPage", emptyMap(), null, null) },
            R.string.home_tab_account to { dalsanex.ixrovik.listen.usercenternew.ui.fragment.MinePageFragment() },
        )
    }

    var isMiniBarVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        val tabs = findViewById<HomeTabLayout>(R.id.home_tabs)
        tabs.setTabs(TAB_PAGES.map { getString(it.first) }, ::showTab)
        tabs.select(0)
        // The mini bar of what plays, above the tabs.
        MiniBarHelper.attachMiniBar(this, findViewById(R.id.home_mini_bar_container), null)
        if (savedInstanceState == null) intent.getStringExtra("uri")?.let(DeepLinkHandler::handle)
    }

    /** Back on the home screen, the account's young-mode setting is synced (a change shows its tip). */
    override fun onResume() {
        super.onResume()
        dalsanex.ixrovik.listen.youngmode.util.YoungModeListenUtilKotlin.checkYoungModeConfig()
    }

    private fun showTab(index: Int) {
        val tag = "home_tab_$index"
        val fm = supportFragmentManager
        val transaction = fm.beginTransaction()
        fm.fragments.filter { it.tag?.startsWith("home_tab_") == true }.forEach { transaction.hide(it) }
        val shown = fm.findFragmentByTag(tag)
        if (shown != null) {
            transaction.show(shown)
        } else {
            TAB_PAGES[index].second?.let { transaction.add(R.id.home_content, it(), tag) }
        }
        transaction.commitNowAllowingStateLoss()
    }
}
