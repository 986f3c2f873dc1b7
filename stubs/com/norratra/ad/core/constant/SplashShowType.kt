// Stand-in for the ad SDK's splash show kinds.
package com.norratra.ad.core.constant

enum class SplashShowType { NO_AD, AMS, MAD_P0, MAD_OTHER }
