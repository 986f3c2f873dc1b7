/*
 * Static facade that forwards calls to the WnsService registered with ServiceManager, which it
 * resolves lazily on first use.
 */
package com.lordaren.rif.service.wns

import com.tencent.wns.client.WnsClient
import com.lordaren.rif.service.ServiceManager

object LiveWns {

    fun getWnsClient(): WnsClient {
        return wnsService.wnsClient
    }

    fun syncLoginInfo2(uid: Long, token: String) {
        wnsService.syncLoginInfo(uid, token)
    }

    private val wnsService: WnsService by lazy {
        ServiceManager.getRequired(WnsService::class.java)
    }
}
