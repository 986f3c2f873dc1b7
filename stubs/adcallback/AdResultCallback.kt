// Stand-in for the ad SDK's callback of a native-ad binding (an ad service, not rebuilt): what the
// SDK tells the caller about the ad it binds. With the ad stand-ins, the only call that comes is
// onAdFailed (no ad).
package adcallback

import adsdk.AdBinder
import android.view.View

abstract class AdResultCallback {
    open fun onAdFailed(code: Int, msg: String?) {}

    open fun onAdShow() {}

    open fun responseAdParam(
        autoplay: Boolean, videoView: View?, advertLogoUrl: String?, title: String?, desc: String?,
        btnTxt: String?, videoWidth: Int, videoHeight: Int, adInfo: AdBinder?
    ) {}

    open fun onVideoAdPaused() {}

    open fun onVideoAdComplete() {}

    open fun onVideoAdStartPlay() {}

    open fun onVideoResume() {}

    open fun onAdClicked() {}
}
