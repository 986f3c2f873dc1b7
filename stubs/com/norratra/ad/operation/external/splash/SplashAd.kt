// Stand-in for the ad SDK's operation splash ad: no ad service is reached, so a fetch finds no ad
// (-500) and nothing is shown.
package com.norratra.ad.operation.external.splash

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.norratra.ad.core.LoadAdParams
import com.norratra.ad.operation.external.AdError

class SplashAd(
    val context: Context?,
    val skipView: View?,
    val appId: String,
    val placementId: String,
    private val listener: SplashAdListener,
    val fetchDelay: Int,
    val floatView: View?,
) {
    var loadAdParams: LoadAdParams? = null
    var adLogoView: View? = null
        private set
    var adLogoLayoutParams: ViewGroup.LayoutParams? = null
        private set
    var platformMargin: Pair<Int, Int> = 0 to 0
        private set

    /** Times the app reported that the splash had no data. */
    var emptyDataReports = 0
        private set

    fun setAdLogoView(view: View) {
        adLogoView = view
    }

    fun setAdLogoLayoutParams(params: ViewGroup.LayoutParams) {
        adLogoLayoutParams = params
    }

    fun setPlatformMargin(top: Int, left: Int) {
        platformMargin = top to left
    }

    fun fetchAdOnly() {
        listener.onNoAd(AdError(-500, "no ad"))
    }

    fun showAd(container: ViewGroup) {}

    fun reportSplashEmptyData() {
        emptyDataReports++
    }
}
