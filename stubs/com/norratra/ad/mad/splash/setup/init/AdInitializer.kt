// Stand-in for the ad SDK's splash start-up: it only counts the starts.
package com.norratra.ad.mad.splash.setup.init

object AdInitializer {
    var starts = 0
        private set

    @JvmStatic
    fun initialize() {
        starts++
    }
}
