/*
 * Checks what HomeActivity's mine tab builds from the /account/mine/pageInfo answer. It covers the
 * entry that opens FileBrowserActivity, the listening hours, the medal count and the assets row.
 * It also checks the page when signed out and when the request gets no page info. openMineTab
 * serves the mine data folder, launches the app, clicks the "我的" tab and idles. The server is
 * stopped after each test through serve(null).
 */
package dalsanex.ixrovik.listen.usercenternew

import android.content.Context
import android.widget.TextView
import dalsanex.ixrovik.home.ui.HomeActivity
import dalsanex.ixrovik.listen.usercenter.ui.activity.FileBrowserActivity
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MinePageEntriesTest {

    @Before
    fun pointRouterAtThisApp() {
        // The app's own jumps start pages from ARouter's context, which a shared test JVM keeps
        // from its first test; point it at this test's application, as one app process would have.
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = AppStart.serve(null)

    private fun openMineTab(): HomeActivity {
        AppStart.serve(File("src/test/resources/mine"))
        val activity = AppStart.launch(null).get() as HomeActivity
        AppStart.click(activity, "我的")
        // Idling lets the page request and its answer be handled before any view is read.
        AppStart.idle()
        return activity
    }

    @Test
    fun mineEntryFromTheServerOpensItsScreen() {
        val home = openMineTab()
        // The tab must have asked for the page info, since the entries checked below come from
        // that answer.
        assertTrue(AppStart.backend!!.received.any { it.path == "/account/mine/pageInfo" })
        // click returns whether a view with that text was found and clicked, so the entry has to
        // exist.
        assertTrue(AppStart.click(home, "本地资源"))
        AppStart.idle()
        // nextStartedActivity takes the next intent the application started, and its component
        // names the screen that was opened.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull(started)
        assertEquals(FileBrowserActivity::class.java.name, started.component?.className)
    }

    @Test
    fun listeningFiguresAndAssetsShowTheAccountsNumbers() {
        val home = openMineTab()
        // 7300 s round up to 3 hours; four medals are counted.
        assertEquals("累计收听3小时", home.findViewById<TextView>(R.id.tv_listen_hour).text.toString())
        assertEquals("4枚勋章", home.findViewById<TextView>(R.id.tv_new_medal).text.toString())
        // tree returns one string for the whole window. It is searched here and is also the
        // failure message, so a mismatch shows what was on screen.
        val values = AppStart.tree(home.window.decorView)
        assertTrue(values, values.contains("成长值") && values.contains("320") && values.contains("优惠券"))
    }

    @Test
    fun signedOutPageHidesTheListeningHours() {
        AppStart.serve(File("src/test/resources/mine"))
        // Removing the stored user signs the app out before launch, with the same served data.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit().remove("user").commit()
        val home = AppStart.launch(null).get() as HomeActivity
        AppStart.click(home, "我的")
        AppStart.idle()
        assertEquals(android.view.View.GONE, home.findViewById<TextView>(R.id.tv_listen_hour).visibility)
        // Signed out, the hours line is GONE and the medal line shows fixed text instead of a
        // count.
        assertEquals("我的勋章", home.findViewById<TextView>(R.id.tv_new_medal).text.toString())
    }

    @Test
    fun withoutThePageInfoTheEntriesAndAssetsStayHidden() {
        // A data folder with no mine page info: the server answers 404.
        AppStart.serve(File("src/test/resources/push"))
        val home = AppStart.launch(null).get() as HomeActivity
        AppStart.click(home, "我的")
        AppStart.idle()
        // The request is still made; only the page info is missing from the answer.
        assertTrue(AppStart.backend!!.received.any { it.path == "/account/mine/pageInfo" })
        val root = home.window.decorView
        // findByIdOrText returns null when no view matches, so neither the entry nor the assets
        // row was added.
        assertEquals(null, AppStart.findByIdOrText(root, "本地资源"))
        assertEquals(null, AppStart.findByIdOrText(root, "成长值"))
    }
}
