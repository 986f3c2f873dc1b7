/*
 * Single place that sets up and tears down the web bridge. preInit injects a
 * RifWebBridgeRegistryImpl once; refresh injects a new one built from the given context, but only
 * after preInit has run. setCookies hands the registry's cookie handler to CookieHelper and then
 * sets cookies for a URL, and destroy releases that handler. The WebBridgeService is looked up
 * once; when it is null, preInit, refresh, destroy and the injection step do nothing, yet refresh
 * still reports true.
 */
package com.lordaren.rif.business.init.web

import android.content.Context
import com.lordaren.rif.business.init.web.helper.WebBusinessNotifyHelper
import com.lordaren.rif.business.init.web.inject.RifWebBridgeRegistryImpl
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webbridge.WebBridgeService
import com.lordaren.rif.service.webbridge.core.assit.CookieHelper

/**
 * 统一管理WebService的注册、销毁
 * 提前注册的变量需注意生命周期管理
 */
object WebRegistry {

    /**
     * Set only by preInit and never reset, so preInit after destroy still returns early.
     */
    private var initialized = false

    /**
     * lazy keeps whatever the first lookup returns, null included, so a service missing at first
     * access stays null for the object's lifetime.
     */
    private val webBridgeService: Lazy<WebBridgeService?> = lazy {
        ServiceManager.getService(WebBridgeService::class.java)
    }

    internal val webBusinessNotifyHelper: Lazy<WebBusinessNotifyHelper> = lazy {
        WebBusinessNotifyHelper()
    }

    /**
     * Synchronized with refresh, so the initialized check and the injection happen as one step.
     */
    @Synchronized
    fun preInit(context: Context) {
        if (initialized) {
            return
        }

        val webBridgeRegistry = RifWebBridgeRegistryImpl(context)
        getWebBridgeService()?.injectWebBridgeRegistry(webBridgeRegistry)

        initialized = true
    }

    fun destroy() {
        getWebBridgeService()?.getWebBridgeRegistry()?.cookieHandlerService?.let {
            it.release()
        }
    }

    @Synchronized
    fun refresh(context: Context, call: ((Boolean) -> Unit)? = null) {
        // Refuses to run before preInit and reports false through the optional callback.
        if (!initialized) {
            Logger.e("WebRegistry", "[refresh] fail due to it does not pre init")
            call?.invoke(false)
            return
        }

        // A fresh registry is built on each call, replacing the one injected earlier.
        val webBridgeRegistry = RifWebBridgeRegistryImpl(context)
        getWebBridgeService()?.injectWebBridgeRegistry(webBridgeRegistry)

        call?.invoke(true)
    }

    /**
     * Null and empty URLs are rejected before any cookie work.
     */
    fun setCookies(context: Context, url: String?) {
        if (url.isNullOrEmpty()) {
            Logger.e("WebRegistry", "[refreshSetCookies] url is empty, setCookie failed")
            return
        }

        val cookieHandlerService = getWebBridgeService()
            ?.getWebBridgeRegistry()
            ?.cookieHandlerService

        // The handler is set on CookieHelper before setCookieAll runs, so the cookie write uses
        // the current registry's handler; it may be null.
        CookieHelper.setCookieHandlerService(cookieHandlerService)
        CookieHelper.setCookieAll(context, url)
    }

    fun getWebBridgeService(): WebBridgeService? {
        return webBridgeService.value
    }

    fun getWebBusinessNotifyHelper(): WebBusinessNotifyHelper {
        return webBusinessNotifyHelper.value
    }
}
