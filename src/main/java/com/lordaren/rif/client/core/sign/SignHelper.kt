/*
 * Builds an anchor-right check request for the current platform and account, sends it through
 * AnchorRightRequest, and turns the reply into a ContractStatus for onSuccess; failures go to
 * onError, and the request's Disposable is returned.
 */
package com.lordaren.rif.client.core.sign

import com.lordaren.rif.service.account.LiveAccount
import com.lordaren.rif.service.appinfo.LiveAppInfo
import io.reactivex.disposables.Disposable
import proto_rif_anchor_webapp.CheckAnchorRightReq

object SignHelper {

    fun queryContractStatus(
        onSuccess: (ContractStatus) -> Unit,
        onError: (Throwable) -> Unit
    ): Disposable {
        val req = CheckAnchorRightReq().also {
            it.emPlatformId = LiveAppInfo.getPlatformId2()
            it.lUid = LiveAccount.getUid()
        }
        return AnchorRightRequest().request(req, {
            // A signed account gets ContractStatus(true); otherwise the status carries
            // strSignedUrl instead.
            val status = if (it.bHasSigned) {
                ContractStatus(true)
            } else {
                ContractStatus(it.strSignedUrl)
            }
            onSuccess(status)
        }, {
            onError(it)
        })
    }
}
