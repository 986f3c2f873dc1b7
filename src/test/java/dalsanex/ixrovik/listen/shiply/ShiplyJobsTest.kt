package dalsanex.ixrovik.listen.shiply

import android.content.Intent
import android.widget.TextView
import com.tencent.upgrade.bean.ClientInfo
import com.tencent.upgrade.bean.UpgradeStrategy
import com.tencent.upgrade.core.ReportManager
import com.tencent.upgrade.core.UpgradeManager
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.listen.shiply.upgrade.view.ShiplyUpgradeDialogActivity
import dalsanex.ixrovik.pro.R
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import td.RDeliveryHolder

@RunWith(RobolectricTestRunner::class)
class ShiplyJobsTest {

    @get:Rule
    val data = TemporaryFolder()

    @After
    fun stopBackend() = AppStart.serve(null)

    private fun openConfigDemo(): LrConfigDemoActivity {
        // The Shiply test screen sets the remote-config client up before it opens the demo.
        RDeliveryHolder.setup(AppContextHolder.provide())
        return AppStart.launch(LrConfigDemoActivity::class.java.name).get() as LrConfigDemoActivity
    }

    private fun resultText(activity: LrConfigDemoActivity): String {
        repeat(40) {
            AppStart.idle(2)
            val text = activity.findViewById<TextView>(R.id.result_text_View).text.toString()
            if (text.isNotEmpty()) return text
        }
        return ""
    }

    @Test
    fun configDemoPullsTheDemoKeyWithTheCrowdParams() {
        data.newFolder("shiply")
        data.newFile("shiply/config.json").writeText("""{"value":"blue","switch":true}""")
        AppStart.serve(data.root)
        val activity = openConfigDemo()
        assertTrue(AppStart.click(activity, "拉取示例配置"))
        assertTrue(resultText(activity).contains("配置VALUE：blue"))
        val query = AppStart.backend!!.received.single { it.path == "/shiply/config" }.query!!
        assertTrue(query.contains("key=lanren_shiply_demo") && query.contains("age=30"))
        // The pulled value is kept on the device for the local reads.
        assertEquals("blue", RDeliveryHolder.delivery()!!.getStringByKey("lanren_shiply_demo", ""))
        assertTrue(RDeliveryHolder.delivery()!!.isOnByKey("lanren_shiply_demo", false, true))
    }

    @Test
    fun configDemoShowsAFailedPull() {
        AppStart.serve(data.root)
        val activity = openConfigDemo()
        AppStart.click(activity, "拉取示例配置")
        assertTrue(resultText(activity).startsWith("拉取失败！"))
    }

    private fun openUpgrade(strategy: UpgradeStrategy?): ShiplyUpgradeDialogActivity {
        val intent = Intent(AppContextHolder.get(), ShiplyUpgradeDialogActivity::class.java)
        if (strategy != null) intent.putExtra(ShiplyUpgradeDialogActivity.KEY_STRATEGY, strategy)
        return Robolectric.buildActivity(ShiplyUpgradeDialogActivity::class.java, intent).setup().get()
    }

    @Test
    fun upgradePopupWarnsOffWifiThenStartsTheDownload() {
        val activity = openUpgrade(UpgradeStrategy(ClientInfo("新版本", "修复问题")))
        assertEquals("新版本", activity.findViewById<TextView>(R.id.upgrade_title).text.toString())
        assertTrue(AppStart.click(activity, "立即更新"))
        // Off Wi-Fi the first tap only asks to confirm the mobile-data download.
        assertEquals("检测到当前在非Wifi环境", activity.findViewById<TextView>(R.id.upgrade_title).text.toString())
        assertFalse(activity.isFinishing)
        assertTrue(AppStart.click(activity, "确认"))
        assertTrue(activity.isFinishing)
        assertTrue(UpgradeManager.getInstance().downloadRequested)
        assertEquals(listOf("popup_exposure", "click_download"), ReportManager.getReports().takeLast(2))
    }

    @Test
    fun upgradePopupWithoutAStrategyCloses() {
        assertTrue(openUpgrade(null).isFinishing)
    }
}
