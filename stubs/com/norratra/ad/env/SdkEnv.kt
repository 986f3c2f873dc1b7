// Stand-in for the ad SDK's environment: the application context the SDK was started with.
package com.norratra.ad.env

import android.content.Context
import com.norratra.ad.env.type.EnvType

object SdkEnv {
    @JvmStatic
    var context: Context? = null

    /** Whether the SDK runs against its test or its release servers. */
    @JvmStatic
    var envType: EnvType = EnvType.RELEASE
}
