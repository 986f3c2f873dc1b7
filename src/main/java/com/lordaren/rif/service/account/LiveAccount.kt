/*
 * Static entry point for account state that fetches AccountService from ServiceManager on first
 * use and turns missing data into logged defaults: uid 0L, empty token and login type 0. A user
 * counts as logged in only when the service reports so and the token is non-blank. Listeners sit
 * in a plain list, are added and removed on the main thread, and hear of not-logged-in or expired
 * sessions only when some caller invokes the notify methods.
 */
package com.lordaren.rif.service.account

import androidx.annotation.MainThread
import com.lordaren.rif.service.ServiceManager
import com.lordaren.rif.service.log.Logger

/**
 * 帐户信息对外模块
 */
object LiveAccount {

    private val accountServiceLazy = lazy {
        ServiceManager.get(AccountService::class.java)
    }

    private val accountListenersLazy = lazy {
        ArrayList<AccountListener>()
    }

    private val accountService get() = accountServiceLazy.value
    private val accountListeners get() = accountListenersLazy.value
    /**
     * 登录态下会返回true，否则返回false
     */
    fun isLoggedIn(): Boolean {
        // A null service yields false, and a stored session with a blank token also counts as
        // logged out.
        return accountService?.hasLoggedIn() == true && getToken().isNotBlank()
    }

    /**
     * 如果AccountInfo为null，内部会强制指定一个0L
     * 登录态下会返回登录用户的 `uid`
     */
    fun getUid(): Long {
        val accountInfo = getAccountInfo()
        return if (accountInfo != null) {
            accountInfo.uid
        } else {
            Logger.d("LiveAccount", "[getUid] uid is 0L")
            0L
        }
    }

    /**
     * AccountInfo为null，则返回null
     */
    fun getAccountInfo(): AccountInfo? {
        // A null service and a service with no account both give null here.
        val accountInfo = accountService?.getAccountInfo()
        if (accountInfo != null) {
            return accountInfo
        } else {
            Logger.d("LiveAccount", "[getAccountInfo] AccountInfo is null")
            return null
        }
    }

    /**
     * 如果Token为null，内部会强制指定一个空string
     * 登录态下会返回用户帐户所在的 `token`
     */
    fun getToken(): String {
        val accountInfo = getAccountInfo()
        val token = accountInfo?.token
        return if (token != null) {
            token
        } else {
            Logger.d("LiveAccount", "[getToken] token is null")
            ""
        }
    }

    /**
     * LoginType被定义为注解
     * 登录态下会返回登录用户的 `登录类型`
     */
    fun getLoginType(): Int {
        val accountInfo = getAccountInfo()
        return if (accountInfo != null) {
            accountInfo.loginType
        } else {
            Logger.d("LiveAccount", "[getLoginType] token is null")
            // 0 matches LoginType.NOT_LOGGED_IN.
            0
        }
    }

    @MainThread
    fun addListener(accountListener: AccountListener) {
        accountListeners.add(accountListener)
    }

    @MainThread
    fun removeListener(accountListener: AccountListener) {
        accountListeners.remove(accountListener)
    }

    fun notifyNotLoggedIn() {
        accountListeners.forEach { it.onNotLoggedIn() }
    }

    fun notifyExpired() {
        accountListeners.forEach { it.onExpired() }
    }
}
