package com.lordaren.rif.service.account

/**
 * Hears of the account errors of server requests: not logged in, or a login that has expired.
 */
interface AccountListener {

    fun onNotLoggedIn()

    fun onExpired()
}
