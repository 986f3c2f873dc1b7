/*
 * Passes web page requests on to LiveWebPage only when LiveClientInternal.checkSdkVersionAvailable
 * returns zero. Any other result is logged under the calling method's name and the request is
 * dropped.
 */
package com.lordaren.rif.client.api.web

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lordaren.rif.client.api.LiveClientInternal
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webpage.LiveWebPage

class WebImpl : IWeb {

    companion object {

        private const val TAG = "WebImpl"
    }

    /**
     * Returns null instead of a fragment when the check fails, so callers must handle a missing
     * fragment.
     */
    override fun getWebFragment(context: Context, url: String): Fragment? {
        val checkResult = LiveClientInternal.checkSdkVersionAvailable()
        return if (checkResult == 0) {
            LiveWebPage.getWebFragment(context, url)
        } else {
            Logger.error(TAG, "[getWebFragment] errorCode:$checkResult")
            null
        }
    }

    /**
     * Returns the check result itself: zero means the request went on to LiveWebPage, and any
     * other value is the logged error code.
     */
    override fun startWebPage(context: Context, url: String, pageTag: String, bundle: Bundle?): Int {
        val checkResult = LiveClientInternal.checkSdkVersionAvailable()
        if (checkResult == 0) {
            LiveWebPage.startWebPage(context, url, pageTag, bundle)
        } else {
            Logger.error(TAG, "[startWebPage] errorCode:$checkResult")
        }
        return checkResult
    }
}
