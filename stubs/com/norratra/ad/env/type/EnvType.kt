// Stand-in for the ad SDK's environment kinds.
package com.norratra.ad.env.type

enum class EnvType { RELEASE, TEST }
