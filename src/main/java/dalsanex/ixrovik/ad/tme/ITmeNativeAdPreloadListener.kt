package dalsanex.ixrovik.ad.tme

/** Told how a native ad preload ended: eType 0 loaded, anything else failed with code and msg. */
interface ITmeNativeAdPreloadListener {
    fun onAdEvent(eType: Int, code: Int, msg: String?)
}
