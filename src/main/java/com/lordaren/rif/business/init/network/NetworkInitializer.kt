package com.lordaren.rif.business.init.network

import com.qq.taf.jce.JceStruct
import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.network.LiveRequester
import com.lordaren.rif.service.network.NetworkCase
import com.lordaren.rif.service.network.NetworkError

/**
 * Hooks the business side to the network layer at client init: a request refused for want of a
 * login, or with an expired account, is told to the account listeners (LiveAccount), which ask the
 * host app to sign in. Requests whose config ignores these errors never reach it.
 */
object NetworkInitializer {

    private val accountCase = object : NetworkCase<JceStruct, JceStruct>("", JceStruct::class.java) {
        override fun onAccountNotLoggedIn(cmd: String, req: JceStruct, error: NetworkError) {
            Logger.w("NetworkInitializer", "[onAccountNotLoggedIn] cmd:$cmd")
            LiveAccount.notifyNotLoggedIn()
        }

        override fun onAccountExpired(cmd: String, req: JceStruct, error: NetworkError) {
            Logger.w("NetworkInitializer", "[onAccountExpired] cmd:$cmd")
            LiveAccount.notifyExpired()
        }
    }

    fun initialize() {
        LiveRequester.addListener(accountCase)
    }
}
