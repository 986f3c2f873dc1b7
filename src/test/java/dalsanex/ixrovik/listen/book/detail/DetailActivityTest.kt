package dalsanex.ixrovik.listen.book.detail

import android.app.Dialog
import android.os.Bundle
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import dalsanex.ixrovik.listen.book.detail.activity.DetailActivity
import dalsanex.ixrovik.listen.book.ui.activity.ResourceDetailActivity
import dalsanex.ixrovik.listen.book.ui.fragment.BookDetailFragment
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {

    @After
    fun tearDown() {
        billing.VipPayStandIn.requests.clear()
        AppStart.serve(null)
    }

    private fun openBook(): DetailActivity {
        AppStart.serve(File(javaClass.getResource("/p10/detail")!!.toURI()))
        return AppStart.launch(ResourceDetailActivity::class.java.name, listOf("id:long=5001", "publish_type:int=0")).get() as DetailActivity
    }

    @Test
    fun theDetailRouteOpensTheBookDetailPageWithTheServersDetail() {
        // A book's card jumps by page type 0; its route is the detail page, which learns it is a book.
        val extras = Bundle()
        val path = app.common.base.router.RouteBuilder.routeOf(0, extras)
        assertEquals(0, extras.getInt("publish_type", -1))
        val postcard = ARouter.getInstance().build(path)
        LogisticsCenter.completion(postcard)
        assertEquals(ResourceDetailActivity::class.java, postcard.destination)

        val detail = openBook()
        AppStart.idle()
        assertTrue(detail.supportFragmentManager.fragments.any { it is BookDetailFragment })
        val root = detail.window.decorView
        listOf("三体", "冯雪松  ", "完结 共120集", "刘慈欣  ").forEach { assertNotNull(it, AppStart.findByIdOrText(root, it)) }
        // A book asks for the detail of entity type 1.
        assertTrue(AppStart.backend!!.received.any { it.path == "/listen/resource/detailPage" && it.query.orEmpty().contains("entityType=1") })
    }

    @Test
    fun aGiftPurchaseOfTheBookIsAnsweredUnpaid() {
        val detail = openBook()
        assertTrue(AppStart.click(detail, "赠送"))
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // One copy of the whole book at 30 yuan.
        val commit = AppStart.findByIdOrText(dialog.window!!.decorView, "tv_pay_commit") as android.widget.TextView
        assertEquals("确认支付30元", commit.text.toString())
        commit.performClick()
        AppStart.idle()
        assertEquals(1, billing.VipPayStandIn.requests.size)
        // Unpaid: the panel stays open and no purchase result goes out.
        assertTrue(dialog.isShowing)
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.takeIf { it == "支付成功" })
    }
}
