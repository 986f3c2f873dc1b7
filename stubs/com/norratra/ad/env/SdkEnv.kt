// Stand-in for the ad SDK's environment: the application context the SDK was started with.
package com.norratra.ad.env

import android.content.Context

object SdkEnv {
    @JvmStatic
    var context: Context? = null
}
