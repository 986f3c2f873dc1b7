/*
 * Shared singleton success handler for the reportEvent subscription; it receives the
 * SharedCallbackRsp and discards it.
 */
package com.lordaren.rif.business.viewmodel.share

import io.reactivex.functions.Consumer
import proto_share_webapp.SharedCallbackRsp

internal class SharedCallbackConsumer private constructor() : Consumer<SharedCallbackRsp> {

    companion object {
        val instance: SharedCallbackConsumer =
            SharedCallbackConsumer()
    }

    override fun accept(sharedCallbackRsp: SharedCallbackRsp) {
        //nothing
    }
}
