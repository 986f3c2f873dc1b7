// Stand-in for the ad SDK's global settings: the app's listener that opens ad landing pages itself.
package com.norratra.ad

import android.content.Context

object TMEGlobalSetting {

    interface Listener {
        fun jumpToCustomLandingPage(context: Context?, url: String, extra: String): Boolean
    }

    @JvmField
    var mListener: Listener? = null
}
