package dalsanex.ixrovik.listen.account.utils

import android.util.Log

/**
 * Plain stand-in for the app's bridge to the outside ad service: it reports and hands on nothing,
 * it only logs what it was given. No ad is shown or paid out through it.
 */
object TmeAdManager {
    private const val TAG = "TmeAdManager"

    @JvmStatic
    fun reportTmeAdEvent(tmeAdId: String, type: Int, extra: String?) {
        Log.d(TAG, "ad event $type of $tmeAdId: $extra")
    }

    @JvmStatic
    fun handleTmeAd(tmeAdId: String) {
        Log.d(TAG, "ad $tmeAdId handed to the ad service stand-in")
    }

    @JvmStatic
    fun handleTmdAd(tmdAdId: String) {
        Log.d(TAG, "ad $tmdAdId handed to the ad service stand-in")
    }
}
