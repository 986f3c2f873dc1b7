/*
 * An Android ViewModel for a web view screen that keeps the page URL and its parsed
 * UrlParameterInfo, and derives the view height and background transparency from them.
 * parseBundleArgs must run first, because until then urlParameterInfo is null, getWebHeight
 * returns the full screen height, and transparency reads false.
 */
package com.lordaren.rif.service.webpage.core.view

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.WindowManager
import androidx.lifecycle.AndroidViewModel
import com.lordaren.rif.service.log.Logger
import com.lordaren.rif.service.webpage.core.urlparse.UrlParameterInfo
import com.lordaren.rif.service.webpage.core.urlparse.UrlParameterParser

open class BaseWebViewModel(
    application: Application
) : AndroidViewModel(application) {

    var onCloseWebInterceptBackPress: Boolean = false
    var url: String? = null
        private set
    var urlParameterInfo: UrlParameterInfo? = null

    /**
     * getRealMetrics measures the whole physical display, including system bar areas.
     */
    private fun getRealScreenH(): Int {
        val metrics = DisplayMetrics()
        val windowManager = getApplication<Application>().getSystemService(
            Context.WINDOW_SERVICE
        ) as WindowManager
        windowManager.defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels
    }


    /**
     * Starts from the full real height and scales only when the URL marks half screen and a
     * percent is set; on a 2400 px screen with percent 60 this gives 1440, otherwise 2400.
     */
    fun getWebHeight(): Int {
        val screenHeight = getRealScreenH() * 1.0f
        var resultHeight = screenHeight.toInt()
        if (urlParameterInfo?.isHalfScreen() == true) {
            resultHeight = (1.0f * screenHeight).toInt()
        }
        if (urlParameterInfo?.isHalfScreen() == true) {
            if (urlParameterInfo?.hasScreenHeightPercent() == true) {
                resultHeight = (screenHeight * ((urlParameterInfo?.screenHeightPercent ?: -1) / 100.0f)).toInt()
            }
        }

        Logger.info(
            TAG,
            "[getWebHeight] isHalfScreen:${urlParameterInfo?.isHalfScreenMode()} heightPercent:${urlParameterInfo?.screenHeightPercent} resultHeight:${resultHeight}"
        )
        return resultHeight
    }

    /**
     * Replaces both fields from the parser result, so url always mirrors urlParameterInfo.url
     * afterwards.
     */
    fun parseBundleArgs(bundle: Bundle?) {
        UrlParameterParser.parse(bundle).let {
            urlParameterInfo = it
            url = it.url
        }
    }

    /**
     * True for the -1 marker or exactly the real screen height; for example, 1440 on a 2400 px
     * screen gives false.
     */
    fun isFullScreen(height: Int): Boolean = height == UrlParameterInfo.DEFAULT_URI_VALUE_HEIGHT_PERCENT_VALUE || height == getRealScreenH()

    fun isWebBackgroundTransparent(): Boolean{
        return urlParameterInfo?.isWebTransparent() ?: false
    }

    companion object {
        private const val TAG = "BaseWebViewModel"
    }
}
