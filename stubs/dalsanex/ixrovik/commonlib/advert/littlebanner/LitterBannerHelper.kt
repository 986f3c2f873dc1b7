// Stand-in for the single-line banner advert service (an ad service, not rebuilt): it has no
// banner adverts, so the banner it fills stays hidden.
package dalsanex.ixrovik.commonlib.advert.littlebanner

import android.app.Activity
import android.view.View
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert

class LitterBannerHelper(activity: Activity?, type: Int) {

    private var container: LitterBannerView? = null

    fun interface OnBannerReportListener {
        fun onBannerReport(view: View?, position: Int, advert: ClientAdvert?)
    }

    fun setContainer(view: LitterBannerView?) {
        container = view
    }

    /** Asks for the banner of resource [id]; none comes, so the banner is hidden. */
    fun loadAdvert(publishType: Int, id: Long, refresh: Boolean, advertControlType: Int) {
        container?.visibility = View.GONE
    }

    fun release() {
        container = null
    }
}
