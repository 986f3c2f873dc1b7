package com.lordaren.rif.service.network.core

/**
 * Per-request settings of [com.lordaren.rif.service.network.LiveRequester]: whether an account
 * error of the request is kept from the network listeners.
 */
open class NetworkRequestConfig {

    open fun ignoreNotLoggedIn(): Boolean = false

    open fun ignoreAccountExpired(): Boolean = false
}
