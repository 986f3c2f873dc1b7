/*
 * Handles the "login" bridge call: it marks the account as not logged in, answers the page at once
 * with status 0, and listens for the next account sync result. When the sync succeeds it sets
 * cookies for the calling page's URL and replies with status 1; on failure it replies with status
 * 99. Either outcome removes the listener, so each request gets one follow-up reply. The latest
 * request's callback, URL and context live in fields and are overwritten by the next call.
 */
package com.lordaren.rif.business.init.web.method

import android.content.Context
import com.lordaren.rif.business.init.web.WebRegistry
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.account.AccountActionListener
import com.lordaren.rif.service.account.AccountService
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webbridge.core.contract.JsResponseCallback
import com.lordaren.rif.service.webbridge.core.contract.module.parse.ParseRequest
import com.lordaren.rif.service.webbridge.core.contract.module.parse.SchemaParser
import org.json.JSONObject
import java.lang.ref.WeakReference

class LoginParser : SchemaParser() {

    private var contextRef: WeakReference<Context>? = null

    private val accountService: AccountService? by lazy {
        ServiceManager.get(AccountService::class.java)
    }

    private val accountActionListener by lazy {
        object : AccountActionListener {

            override fun onClearAccountInfoSuccessful() {
                super.onClearAccountInfoSuccessful()
            }

            override fun onSyncAccountInfoFailed() {
                super.onSyncAccountInfoFailed()
                notifyAccountSyncFailed()
            }

            override fun onSyncAccountInfoSuccessful(hasLogin: Boolean) {
                super.onSyncAccountInfoSuccessful(hasLogin)
                notifyAccountSyncSucceeded()
            }
        }
    }

    /**
     * Callback of the most recent request; the sync outcome is sent here as a second response
     * after the immediate status 0 reply.
     */
    private var callback2: JsResponseCallback? = null

    private var pageUrl: String? = null

    override fun getNamespace(): String {
        return "login"
    }

    override fun parseJsRequest(request: ParseRequest, callback: JsResponseCallback?): Boolean {
        Logger.i("LoginParser", "[parseJsRequest] #1 args:${request.getArgs()?.get(0)}")
        contextRef = request.getWebView()?.context?.let { context ->
            WeakReference(context)
        }
        callback2 = callback
        pageUrl = request.getUrl()
        LiveAccount.notifyNotLoggedIn()
        // Registered before responding; the listener is created lazily once and reused, so
        // repeated calls add the same instance.
        accountService?.accountHelper?.addAccountActionListener(accountActionListener)
        val retData = JSONObject().put("status", 0)
        callback?.onResponse(true, retData)
        return true
    }

    /**
     * 数据验证失败
     */
    private fun notifyAccountSyncFailed() {
        Logger.w("LoginParser", "[syncAccountInfoFailed] notify and call back to js.")
        val retData = JSONObject().put("status", 99)
        callback2?.onResponse(true, retData)
        accountService?.accountHelper?.removeAccountActionListener(accountActionListener)
    }

    /**
     * 数据验证成功
     */
    private fun notifyAccountSyncSucceeded() {
        Logger.i("LoginParser", "[syncAccountInfoSucc] notify and call back to js.")
        // Cookies are set only while the calling page's context is still reachable.
        contextRef?.get()?.let { context -> WebRegistry.setCookies(context, pageUrl) }//设置cookie
        val retData = JSONObject().put("status", 1)
        callback2?.onResponse(true, retData)
        accountService?.accountHelper?.removeAccountActionListener(accountActionListener)
    }

    override fun getChildParsers(): MutableList<SchemaParser> {
        return ArrayList()
    }
}
