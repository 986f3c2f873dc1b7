/*
 * Checks the top of the mine tab against the user JSON in the "account" preferences. Signed in, it
 * shows the name and the message badge. It shows the VIP label with a renew price or upgrade
 * wording, and asks to sign in when no user is stored. Each test writes its preferences before
 * launching HomeActivity. A later change is picked up by calling initUserLoginView again, as the
 * VIP test does.
 */
package dalsanex.ixrovik.listen.usercenternew

import android.content.Context
import android.view.View
import android.widget.TextView
import dalsanex.ixrovik.home.ui.HomeActivity
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MinePageFragmentTest {

    private fun openMineTab(): HomeActivity {
        val activity = AppStart.launch(null).get() as HomeActivity
        AppStart.click(activity, "我的")
        return activity
    }

    @Test
    fun signedInAccountShowsItsNameAndMessageCountOnTheMineTab() {
        // msgCount 120 is above 99.
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":1001,"nickname":"听友小王","msgCount":120}""").commit()
        val activity = openMineTab()
        assertEquals("听友小王", activity.findViewById<TextView>(R.id.tv_nick_name).text.toString())
        // Over 99 unread messages show as 99+.
        assertEquals("99+", activity.findViewById<TextView>(R.id.tv_msg_count).text.toString())
        // Signed in, the include icon is shown.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_include).visibility)
    }

    @Test
    fun vipLabelShowsTheRenewPriceOrTheUpgradeWordingWithoutOne() {
        val app = RuntimeEnvironment.getApplication()
        // The expiry is one day from now, so the VIP time has not run out.
        val expire = System.currentTimeMillis() + 86_400_000L
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":1001,"nickname":"a","vipExpireTime":$expire,"subscribe":1}""").commit()
        // vip_suite_id 1990 is shown as ¥19.9, that is, 1990 divided by 100.
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putInt("vip_suite_id", 1990).commit()
        val activity = openMineTab()
        assertEquals("¥19.9续费", activity.findViewById<TextView>(R.id.tv_content).text.toString())

        // A VIP without a known price is offered the upgrade wording instead of "¥0".
        app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putInt("vip_suite_id", 0).commit()
        // initUserLoginView rebuilds the label from the new value of 0 without relaunching the
        // activity.
        activity.findViewById<dalsanex.ixrovik.listen.usercenternew.ui.view.MinePageTopView>(R.id.page_top_view).initUserLoginView()
        assertEquals("升级会员", activity.findViewById<TextView>(R.id.tv_content).text.toString())
    }

    @Test
    fun signedOutMineTabAsksToSignIn() {
        val activity = openMineTab()
        assertEquals("立即登录", activity.findViewById<TextView>(R.id.tv_nick_name).text.toString())
        // With no user stored, both the include icon and the message badge are GONE.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.iv_include).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_msg_count).visibility)
    }
}
