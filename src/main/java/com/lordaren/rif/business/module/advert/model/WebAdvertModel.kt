/*
 * Web advert model whose start opens jumpLink in LiveWebPage; a missing link or an unavailable
 * network is only logged, and nothing opens.
 */
package com.lordaren.rif.business.module.advert.model

import com.lordaren.rif.common.utils.NetworkHelper
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webpage.LiveWebPage

internal class WebAdvertModel(delayMillis: Long) : AdvertModel(AdvertType.WEB, AdvertStrategyType.ADVERT, delayMillis) {

    companion object {
        private const val TAG = "WebAdvertModel"
    }

    /**
     * Must be assigned before performStart; if it is still null, onStart just logs an error.
     */
    var jumpLink: String? = null

    override fun onStart() {
        val url = jumpLink
        if (url == null) {
            Logger.error(TAG, "[onStart] invalid url")
        } else {
            Logger.debug(TAG, "[onStart] url:$url")
            val fragment = fragment
            if (!NetworkHelper.isNetworkAvailable(fragment.requireContext())) {
                Logger.error(TAG, "[onStart] network error")
            } else {
                LiveWebPage.startWebPage(fragment.requireContext(), url, TAG)
            }
        }
    }
}
