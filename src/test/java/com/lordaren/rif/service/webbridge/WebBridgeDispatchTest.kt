/*
 * Each load builds a WebView whose client comes from WebAgent with a registry holding only the rif
 * scheme and one OnParser, then passes a url to shouldOverrideUrlLoading. The Boolean says whether
 * the bridge took the url, and OnParser's received list shows which arguments arrived.
 */
package com.lordaren.rif.service.webbridge

import android.webkit.WebView
import com.lordaren.rif.service.webbridge.core.WebAgent
import com.lordaren.rif.service.webbridge.core.contract.JsResponseCallback
import com.lordaren.rif.service.webbridge.core.contract.WebBridgeHandler
import com.lordaren.rif.service.webbridge.core.contract.WebBridgeRegistry
import com.lordaren.rif.service.webbridge.core.contract.WebEventProvider
import com.lordaren.rif.service.webbridge.core.contract.module.parse.ParseRequest
import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A page's bridge call reaches the host parser named by the call's url, with its arguments. */
@RunWith(RobolectricTestRunner::class)
class WebBridgeDispatchTest {

    /**
     * Its namespace, on, is the host of the rif url the test loads; it records every argument and
     * claims each call by returning true.
     */
    private class OnParser : SchemaParser() {
        val received = ArrayList<String>()
        override fun getNamespace() = "on"
        override fun getChildParsers(): List<SchemaParser> = emptyList()
        override fun parseJsRequest(request: ParseRequest, callback: JsResponseCallback?): Boolean {
            // orEmpty makes a null argument list record nothing.
            received.addAll(request.getArgs().orEmpty())
            return true
        }
    }

    private val parser = OnParser()

    /**
     * Only the scheme list and the parser carry values the tests rely on; handler and event
     * provider are null and the inject script is empty.
     */
    private val registry = object : WebBridgeRegistry {
        override fun getSchemes() = arrayListOf("rif")
        override fun getSchemaParsers(): List<SchemaParser> = listOf(parser)
        override fun getWebBridgeHandler(): WebBridgeHandler? = null
        override fun getInjectScript() = ""
        override fun getEventCallbackPrefix() = "window.bridge.event("
        override fun getGlobalCallbackPrefix() = "window.bridge.callback("
        override fun getWebEventProvider(): WebEventProvider? = null
    }

    private fun load(url: String): Boolean {
        val context = RuntimeEnvironment.getApplication()
        val webView = WebView(context)
        WebAgent.createBuilder(context).setWebView(webView).setWebBridgeRegistry(registry).build()
        @Suppress("DEPRECATION")
        return shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)
    }

    @Test
    fun bridgeCallReachesItsParser() {
        // The data parameter decodes to {"event":"hello"} and arrives as the parser's single
        // argument.
        assertTrue(load("rif://on?data=%7B%22event%22%3A%22hello%22%7D#7"))
        assertEquals(listOf("{\"event\":\"hello\"}"), parser.received)
    }

    @Test
    fun otherSchemesAreLeftToThePage() {
        // tel is not in the scheme list, so the url is refused and the parser sees nothing.
        assertFalse(load("tel:10086"))
        assertTrue(parser.received.isEmpty())
    }
}
