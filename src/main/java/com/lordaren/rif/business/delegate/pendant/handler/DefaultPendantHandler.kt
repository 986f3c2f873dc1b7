/*
 * bindModel itself opens the web page with the model's jump URL, passing TAG as the third
 * argument. A null or empty URL is only logged, and nothing opens.
 */
package com.lordaren.rif.business.delegate.pendant.handler

import com.lordaren.rif.business.module.pendant.model.NativePendantModel
import com.lordaren.rif.framework.core.ui.LiveRoomFragment
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webpage.LiveWebPage

/**
 * A plain pendant (type 0): a tap opens the page its "jump_url" names.
 */
class DefaultPendantHandler(fragment: LiveRoomFragment) : PendantHandler(0, fragment) {

    override fun bindModel(model: NativePendantModel) {
        val url = model.extraMap[NativePendantModel.KEY_JUMP_URL]
        // This check covers both a missing map key and an empty string.
        if (url.isNullOrEmpty()) {
            Logger.w(TAG, "[bindModel] pendant ${model.id} has no jump url")
            return
        }
        LiveWebPage.startWebPage(activity, url, TAG)
    }

    private companion object {
        const val TAG = "DefaultPendantHandler"
    }
}
