/*
 * A clear option that hands its work to the resource provider's clearResource, called with
 * argument 2.
 */
package com.lordaren.rif.client.api.storage.model

import com.lordaren.rif.provider.ProviderManager
import com.lordaren.rif.provider.resource.ResourceProvider
import com.lordaren.rif.service.log.Logger
import io.reactivex.Completable

class SendGiftAnimOption : ClearOption {

    constructor()

    constructor(listener: ClearListener) {
        addListener(listener)
    }

    override fun onClear(): Completable {
        Logger.info(TAG, "[onClear]")
        // If the provider or its result is null, onClear falls back to an already completed
        // Completable, so the option still reports success.
        ProviderManager.getProvider(ResourceProvider::class.java)?.clearResource(2)
            ?.also {
                return it
            }
        return Completable.complete()
    }

    companion object {

        private const val TAG = "SendGiftAnimOption"
    }
}
