// Stand-in for the single-line banner advert view (part of the ad service, not rebuilt): an empty
// strip that the banner service would fill; it has nothing to play.
package dalsanex.ixrovik.commonlib.advert.littlebanner

import android.content.Context
import android.widget.FrameLayout

class LitterBannerView(context: Context) : FrameLayout(context) {

    private var listener: LitterBannerHelper.OnBannerReportListener? = null

    fun setShowLineFlag(top: Boolean, bottom: Boolean) {}

    fun setOnBannerReportListener(listener: LitterBannerHelper.OnBannerReportListener?) {
        this.listener = listener
    }

    fun pause() {}

    fun resume() {}
}
