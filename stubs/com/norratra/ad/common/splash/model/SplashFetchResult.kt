// Stand-in for the ad SDK's splash fetch result: which kind of splash to show.
package com.norratra.ad.common.splash.model

import com.norratra.ad.core.constant.SplashShowType

class SplashFetchResult(val showType: SplashShowType)
