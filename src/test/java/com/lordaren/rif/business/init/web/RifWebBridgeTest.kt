/*
 * Each test builds a WebView wired by WebAgent to the app's bridge registry and hands a url
 * straight to the WebViewClient that the build installed, so the Boolean from
 * shouldOverrideUrlLoading tells whether the bridge claimed the url. Side effects are read
 * afterwards: back-press flags land in intercepted, the agreement listener counts its calls, and
 * the header's right icon shows whether setActionBtn attached a click listener.
 */
package com.lordaren.rif.business.init.web

import android.webkit.WebView
import android.widget.ImageView
import com.lordaren.rif.business.init.web.helper.WebNotifyHelper
import com.lordaren.rif.business.init.web.inject.RifWebBridgeRegistryImpl
import com.lordaren.rif.service.webbridge.core.WebAgent
import com.lordaren.rif.service.webbridge.core.contract.WebInterceptCallback
import com.lordaren.rif.service.webpage.core.view.WebActivity
import com.lordaren.rif.service.webpage.core.view.innerimpl.InnerWebHeaderControllerImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A page's "rif://<module>/<method>" call reaches the app's method parser of that name. */
@RunWith(RobolectricTestRunner::class)
class RifWebBridgeTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * The intercept callback fills this in call order; JUnit makes a new instance per test method,
     * so each test starts with it empty.
     */
    private val intercepted = ArrayList<Boolean>()

    /**
     * With a page, the WebView, agent and header controller are all tied to that activity; without
     * one, the application context is used and no header controller is set.
     */
    private fun load(url: String, page: WebActivity? = null): Boolean {
        val webView = WebView(page ?: context)
        WebAgent.createBuilder(page ?: context)
            .setWebView(webView)
            .setHeaderController(page?.let { InnerWebHeaderControllerImpl(it) })
            .setWebBridgeRegistry(RifWebBridgeRegistryImpl(context))
            .setWebInterceptCallback(object : WebInterceptCallback {
                override val webPageTag: String? = null

                override fun interceptBackPressed(isIntercept: Boolean, resultCallback: ((Boolean) -> Unit)?) {
                    intercepted += isIntercept
                }
            })
            .build()
        // The String overload of shouldOverrideUrlLoading is deprecated on the platform; the
        // shadow returns the client that WebAgent set on this WebView.
        @Suppress("DEPRECATION")
        return shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, url)
    }

    @Test
    fun navigationMethodTakesOverTheBackPress() {
        // data=%7B%7D is the percent-encoded {}; claiming this call also reports true to the
        // back-press callback.
        assertTrue(load("rif://navigation/takeOverCloseWebviewAction?data=%7B%7D#3"))
        assertEquals(listOf(true), intercepted)
    }

    @Test
    fun unknownMethodOrModuleIsNotHandled() {
        assertFalse(load("rif://navigation/noSuchMethod?data=%7B%7D#4"))
        // An unknown method under a known module and an unknown module are both refused, and
        // neither reaches the back-press callback.
        assertFalse(load("rif://noSuchModule/takeOverCloseWebviewAction#5"))
        assertTrue(intercepted.isEmpty())
    }

    @Test
    fun agreementTriggerTellsTheScreensWaitingForItOnceAndDropsThem() {
        var heard = 0
        WebRegistry.getWebBusinessNotifyHelper().register(object : WebNotifyHelper {
            override fun onReadAgreement(resultCallback: ((Boolean) -> Unit)?) {
                heard++
            }
        })

        // The data decodes to {"event":"readBroadcastAgreement"}; the bridge claims it, and the
        // registered listener is heard only once notifyReadAgreement runs.
        assertTrue(load("rif://event/trigger?data=%7B%22event%22%3A%22readBroadcastAgreement%22%7D#6"))
        WebRegistry.getWebBusinessNotifyHelper().notifyReadAgreement()

        assertEquals(1, heard)
    }

    @Test
    fun pictureWithBadBase64StillSetsTheButton() {
        val page = Robolectric.buildActivity(WebActivity::class.java).setup().get()
        val icon = page.findViewById<ImageView>(com.lordaren.rif.service.R.id.rif_service_web_page_header_r_ic_iv)

        // {"type":"pic","content":"data:image/png;base64,A"}
        assertTrue(load("rif://navigation/setActionBtn?data=%7B%22type%22%3A%22pic%22%2C%22content%22%3A%22data%3Aimage%2Fpng%3Bbase64%2CA%22%7D#8", page))

        // The base64 payload "A" is too short to be an image, yet the call still leaves a click
        // listener on the header's right icon.
        assertTrue(icon.hasOnClickListeners())
    }
}
