/*
 * Forwards pause and resume requests to the CDN provider after the SDK version check, returning
 * that check's nonzero code or 0.
 */
package com.lordaren.rif.client.api.media

import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.provider.ProviderManager
import com.lordaren.rif.provider.cdn.trtc.TXCloudCdnProvider

class MediaImpl : IMedia {

    /**
     * Looked up once, on first use; if the lookup gives null, both calls do nothing but still
     * return 0.
     */
    private val cdnProvider: TXCloudCdnProvider? by lazy {
        ProviderManager.getProvider(TXCloudCdnProvider::class.java)
    }

    override fun pausePlayer(): Int {
        val errorCode = LiveClientInternal.checkSdkVersionAvailable()
        if (errorCode != 0) {
            return errorCode
        }

        cdnProvider?.pauseStream()

        return 0
    }

    override fun resumePlayer(): Int {
        val errorCode = LiveClientInternal.checkSdkVersionAvailable()
        if (errorCode != 0) {
            return errorCode
        }

        cdnProvider?.resumeStream()

        return 0
    }

    companion object {

        private const val TAG = "MediaImpl"
    }
}
