/*
 * View model for WebDialogFragment; the fragment calls its inherited argument parsing and height
 * methods, and it holds the upper limit for the web-view height percentage.
 */
package com.lordaren.rif.service.webpage.core.view

import android.app.Application

internal class WebDialogFragmentViewModel(application: Application) : BaseWebViewModel(application) {

    companion object {
        private const val TAG = "WebDialogFragmentViewModel"
    }


    object WebDialogExtraConstantDef {
        /**
         * webview高度的百分比最大值，超过是浮层
         */
        const val WEB_HEIGHT_PERCENT_MAX = 100.0f
    }
}
