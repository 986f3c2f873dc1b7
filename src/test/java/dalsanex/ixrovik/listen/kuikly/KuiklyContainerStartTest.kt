package dalsanex.ixrovik.listen.kuikly

import dalsanex.ixrovik.start.AppStart
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A Kuikly page opens by its registered name in KuiklyContainerActivity, as the start command opens it. */
@RunWith(RobolectricTestRunner::class)
class KuiklyContainerStartTest {
    @Test
    fun opensTheDownloadQualityPageByName() {
        val activity = AppStart.launch(KuiklyContainerActivity::class.java.name, listOf("pageName=DownloadQualitySettingPage")).get()
        val root = activity.window.decorView
        assertNotNull(AppStart.findByIdOrText(root, "下载音质设置"))
        assertNotNull(AppStart.findByIdOrText(root, "高品音质"))
    }
}
