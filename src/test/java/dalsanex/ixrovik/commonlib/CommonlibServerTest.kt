/*
 * Checks ComServerManager's trade-ticket call against a one-file backend, and checks how
 * AccountManager reads the stored account. The serve helper writes one JSON answer into a fresh
 * temporary folder and serves it, so each test defines exactly the response it needs. Each
 * observable's test observer is awaited only after AppStart.idle has run the pending work.
 */
package dalsanex.ixrovik.commonlib

import android.content.Context
import dalsanex.ixrovik.commonlib.account.AccountManager
import dalsanex.ixrovik.commonlib.server.ComServerManager
import dalsanex.ixrovik.commonlib.server.CustomThrowable
import dalsanex.ixrovik.start.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CommonlibServerTest {
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun tearDown() {
        AppStart.serve(null)
    }

    /**
     * The folder name data is fixed, and TemporaryFolder.newFolder fails on a folder that already
     * exists, so each test can call this only once.
     */
    private fun serve(path: String, json: String) {
        val data = folder.newFolder("data")
        File(data, path).apply { parentFile!!.mkdirs() }.writeText(json)
        AppStart.serve(data)
    }

    @Test
    fun tradeTicketSucceedsOnStatusZero() {
        serve("commonlib/tradeTicket.json", """{"status":0,"data":{"successDes":"ok","successNumber":2}}""")
        val result = ComServerManager.observeTradeTicket(1, "42").test()
        AppStart.idle()
        result.awaitTerminalEvent()
        result.assertValue { it.successNumber == 2 && it.successDes == "ok" }
        val sent = AppStart.backend!!.received.single { it.path.endsWith("/commonlib/tradeTicket") }
        // The id passed as "42" must travel in the request's query string.
        assertTrue(sent.query!!.contains("id=42"))
    }

    @Test
    fun tradeTicketFailsWithTheServersStatus() {
        serve("commonlib/tradeTicket.json", """{"status":14,"msg":"limit"}""")
        val result = ComServerManager.observeTradeTicket(1, "42").test()
        AppStart.idle()
        result.awaitTerminalEvent()
        // A non-zero status surfaces as a CustomThrowable that carries the server's status and
        // msg, here 14 and "limit".
        result.assertError { it is CustomThrowable && it.status == 14 && it.msg == "limit" }
    }

    @Test
    fun accountComesFromTheAccountPreferences() {
        // No user is stored yet, so the account reads as signed out.
        assertFalse(AccountManager.isLogin())
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
            .putString("user", """{"userId":7,"flag":16384,"phone":"138","subscribe":1}""").commit()
        assertTrue(AccountManager.isLogin())
        assertEquals(7L, AccountManager.getUserId())
        // 16384 is the only bit stored in flag, so asking for bit 1 gives false.
        assertTrue(AccountManager.hasFlag(16384))
        assertFalse(AccountManager.hasFlag(1))
        assertEquals("138", AccountManager.getStringProperty("phone", ""))
        assertEquals(1, AccountManager.getIntProperty("subscribe", 0))
    }
}
