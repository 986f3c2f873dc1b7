/*
 * Implements the account entry points by forwarding listener registration to LiveAccount and
 * login/logout to the AccountService looked up from ServiceManager. login and logout first run
 * LiveClientInternal's SDK version check and return any nonzero code unchanged without touching
 * the service. Otherwise they log, hand the callback to the service and return 0.
 */
package com.lordaren.rif.client.api.account

import com.blankj.utilcode.util.ToastUtils
import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.config.AppBuildConfig
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.account.AccountInfo
import com.lordaren.rif.service.account.AccountListener
import com.lordaren.rif.service.account.AccountService
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.log.Logger

class AccountImpl : IAccount {

    /**
     * Looked up once, on first use. When the lookup yields null, the ?. calls below skip the
     * request, yet login and logout still return 0.
     */
    private val accountService: AccountService? by lazy {
        ServiceManager.getService(
            AccountService::class.java
        )
    }

    override fun addAccountListener(listener: AccountListener) {
        LiveAccount.addListener(listener)
    }

    override fun removeAccountListener(listener: AccountListener) {
        LiveAccount.removeListener(listener)
    }

    override fun login(
        info: AccountInfo,
        callback: (success: Boolean) -> Unit
    ): Int {
        val code = LiveClientInternal.checkSdkVersionAvailable()
        if (code != 0) {
            return code
        }

        Logger.f(TAG, "[login] $info")
        if (AppBuildConfig.DEBUG) {
            // Only in debug builds is a non-null message from verify() shown as a short toast;
            // login goes ahead either way.
            info.verify()?.let(ToastUtils::showShort)
        }
        accountService?.login(info, callback)
        return 0
    }

    override fun logout(callback: (success: Boolean) -> Unit): Int {
        val code = LiveClientInternal.checkSdkVersionAvailable()
        if (code != 0) {
            return code
        }

        Logger.f(TAG, "[logout]")
        accountService?.logout(callback)
        return 0
    }

    companion object {
        private const val TAG = "AccountImpl"
    }
}
