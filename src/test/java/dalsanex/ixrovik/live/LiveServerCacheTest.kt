package dalsanex.ixrovik.live

import dalsanex.ixrovik.live.server.ServiceManager
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LiveServerCacheTest {

    @Before
    fun serve() = AppStart.serve(File("src/test/resources/live"))

    @After
    fun stop() = AppStart.serve(null)

    private fun requests() = AppStart.backend!!.received.count { it.path == "/yyting/live/liveCenterPage.action" }

    @Test
    fun readOnlyRequestWithoutValidCacheAsksNothing() {
        assertNull(ServiceManager.getLiveCenterPageData(257, 0, 7, null, 0, 1f, true))
        assertEquals(0, requests())
    }

    @Test
    fun flaggedAnswerFillsTheLabelCacheThatCacheFirstReadsAnswerFrom() {
        // reqType with bit 4: the answer is also kept under the plain (reqType 0) key of its label.
        val fetched = ServiceManager.getLiveCenterPageData(256, 5, 7, null, 0, 1f, false)
        assertNotNull(fetched?.data)
        assertEquals(1, requests())
        // A cache-first load (bit 1) of that label is answered from the cache, without a request.
        val cached = ServiceManager.getLiveCenterPageData(257, 0, 7, null, 0, 1f, true)
        assertEquals("夜读时光", cached?.data?.roomItems?.first()?.title)
        assertEquals(1, requests())
    }
}
