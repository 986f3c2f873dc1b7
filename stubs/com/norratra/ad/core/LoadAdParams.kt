// Stand-in for the ad SDK's load parameters: the values the app passes with an ad request.
package com.norratra.ad.core

class LoadAdParams {
    val passThrough = HashMap<String, Any?>()
}
