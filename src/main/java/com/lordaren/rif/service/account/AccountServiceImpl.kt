/*
 * Exposes account state as a service by forwarding every query, login and logout to a lazily built
 * AccountInfoStore. On start, it passes any stored uid and token to LiveWns.syncLoginInfo2.
 */
package com.lordaren.rif.service.account

import android.content.Context
import com.lordaren.rif.service.BaseService
import com.lordaren.rif.service.wns.LiveWns

class AccountServiceImpl(context: Context) : BaseService<AccountService>(context), AccountService {

    /** 用户信息 帮助类 */
    private val accountInfoDelegate: AccountHelper by lazy {
        AccountInfoStore()
    }

    companion object {
        private const val TAG = "AccountService"
    }

    override val accountHelper: AccountHelper
        get() = accountInfoDelegate

    override fun getAccountInfo(): AccountInfo? {
        return accountInfoDelegate.getAccountInfo()
    }

    override fun hasLoggedIn(): Boolean {
        return accountInfoDelegate.hasLoggedIn()
    }

    override fun login(info: AccountInfo, callback: (Boolean) -> Unit) {
        accountInfoDelegate.login(info, callback)
    }

    override fun logout(callback: (Boolean) -> Unit) {
        accountInfoDelegate.logout(callback)
    }

    override fun onStart() {
        super.onStart()
        // Skipped when no account is stored, so a logged-out user is never synced.
        getAccountInfo()?.also { info ->
            LiveWns.syncLoginInfo2(info.uid, info.token)
        }
    }
}
