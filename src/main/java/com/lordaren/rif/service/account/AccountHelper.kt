/*
 * Implementers supply only the listener registry and the sync, clear and query methods. Every
 * other default method forwards, so each extra listener name reaches addListener or
 * removeListener.
 */
package com.lordaren.rif.service.account

/**
 * Keeps the logged-in account of the live framework: login stores it, logout clears it.
 */
interface AccountHelper {

    fun addListener(listener: AccountActionListener)

    fun removeListener(listener: AccountActionListener)

    fun addActionListener(listener: AccountActionListener) = addListener(listener)

    fun addAccountActionListener(listener: AccountActionListener) = addListener(listener)

    fun removeAccountActionListener(listener: AccountActionListener) = removeListener(listener)

    fun syncAccountInfo(accountInfo: AccountInfo, callback: ((Boolean) -> Unit)?)

    fun clearAccountInfo(callback: ((Boolean) -> Unit)?)

    fun getAccountInfo(): AccountInfo?

    fun hasLoggedIn(): Boolean

    /**
     * Passes the callback on unchanged, so login and syncAccountInfo behave alike.
     */
    fun login(info: AccountInfo, callback: (Boolean) -> Unit) = syncAccountInfo(info, callback)

    fun logout(callback: (Boolean) -> Unit) = clearAccountInfo(callback)
}
