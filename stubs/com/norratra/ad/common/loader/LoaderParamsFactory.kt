// Stand-in for the ad SDK's load parameter builder.
package com.norratra.ad.common.loader

import com.norratra.ad.core.LoadAdParams
import com.norratra.ad.env.AdParams

object LoaderParamsFactory {
    @JvmStatic
    fun create(params: AdParams): LoadAdParams = LoadAdParams().apply {
        params.values.forEach { (k, v) -> this.params.putString(k, v?.toString()) }
    }
}
