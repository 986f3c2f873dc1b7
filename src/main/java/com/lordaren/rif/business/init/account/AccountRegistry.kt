/*
 * Connects account events to the push-connection and web layers once register() has run. After a
 * successful sync, the logged-in uid and token go to WnsService and WebRegistry is refreshed with
 * the application context. After the account is cleared, WnsService gets 0 and an empty token, and
 * WebRegistry is destroyed. Services are fetched lazily from ServiceManager and may be null, in
 * which case that step is skipped.
 */
package com.lordaren.rif.business.init.account

import com.lordaren.rif.business.init.web.WebRegistry
import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.account.AccountActionListener
import com.lordaren.rif.service.account.AccountService
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.appinfo.AppInfoService
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.wns.WnsService

object AccountRegistry {

    private val appInfoServiceLazy = lazy { ServiceManager.get(AppInfoService::class.java) }
    private val accountServiceLazy = lazy { ServiceManager.get(AccountService::class.java) }
    private val wnsServiceLazy = lazy { ServiceManager.get(WnsService::class.java) }

    private val accountCallback = object : AccountActionListener {

        override fun onSyncAccountInfoSuccessful(needToast: Boolean) {
            super.onSyncAccountInfoSuccessful(needToast)
            Logger.info("AccountRegistry", "[onSyncAccountInfoSuccessful] #1 ")
            LiveAccount.getAccountInfo()?.run {
                Logger.info(
                    "AccountRegistry",
                    "[onSyncAccountInfoSuccessful] #2"
                )
                // Runs only when LiveAccount returns account info.
                resolveWnsService()?.syncLoginInfo(uid, token)
            }
            resolveAppInfoService()?.getApplicationContext()?.let {
                WebRegistry.refresh(it)
            }
        }

        override fun onClearAccountInfoSuccessful() {
            super.onClearAccountInfoSuccessful()
            resolveWnsService()?.syncLoginInfo(0, "")
            WebRegistry.destroy()
        }
    }

    private val accountListenerLazy = lazy { DebugAccountListener() }

    private fun resolveAccountListener() = accountListenerLazy.value

    private fun resolveAccountService() = accountServiceLazy.value

    private fun resolveAppInfoService() = appInfoServiceLazy.value

    private fun resolveWnsService() = wnsServiceLazy.value

    /**
     * The debug toast listener is attached only when AppBuildConfig.DEBUG is set.
     */
    fun register() {
        resolveAccountService()?.accountHelper?.addActionListener(accountCallback)
        if (AppBuildConfig.DEBUG) {
            LiveAccount.addListener(resolveAccountListener())
        }
    }
}
