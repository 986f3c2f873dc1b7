package com.lordaren.rif.service.network.core

/**
 * Per-request settings of [com.lordaren.rif.service.network.LiveRequester]: whether an account
 * error of the request is kept from the network listeners.
 */
open class NetworkRequestConfig {

    private var background = false

    /**
     * Marks a request the app sends by itself (such as the resource list at start): its account
     * errors are kept from the network listeners.
     */
    fun setup() {
        background = true
    }

    open fun ignoreNotLoggedIn(): Boolean = background

    open fun ignoreAccountExpired(): Boolean = background
}
