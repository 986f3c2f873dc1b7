package dalsanex.ixrovik.listen.book.detail

import dalsanex.ixrovik.listen.book.detail.activity.DetailActivity
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DetailActivityTest {

    @After
    fun tearDown() = AppStart.serve(null)

    @Test
    fun aBookCardOpensItsDetailPageWithTheServersDetail() {
        AppStart.serve(File(javaClass.getResource("/p10/detail")!!.toURI()))
        // A book's page type (0) leads to the detail page, which learns it is a book.
        val extras = android.os.Bundle()
        assertEquals("/listen/detail/resource_detail", app.common.base.router.RouteBuilder.routeOf(0, extras))
        assertEquals(0, extras.getInt("publish_type", -1))
        val detail = AppStart.launch(DetailActivity::class.java.name, listOf("id:long=5001")).get()
        AppStart.idle()
        val root = detail.window.decorView
        listOf("三体", "冯雪松", "完结 共120集").forEach { assertNotNull(it, AppStart.findByIdOrText(root, it)) }
        // A book asks for the detail of entity type 1.
        assertTrue(AppStart.backend!!.received.any { it.path == "/listen/resource/detailPage" && it.query.orEmpty().contains("entityType=1") })
    }
}
