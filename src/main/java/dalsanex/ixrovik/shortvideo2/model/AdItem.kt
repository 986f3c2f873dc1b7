package dalsanex.ixrovik.shortvideo2.model

import adsdk.AdBinder

/**
 * An ad row of the stream, placed after an episode of [seriesInfo]. adId: the row's id; hasShown: the ad was shown;
 * hasShownCard: its end card was shown.
 */
class AdItem(val seriesInfo: CollectionDetailResponse?) : VideoStreamItem {
    var adId: String = ""
    var hasShown: Boolean = false
    var hasShownCard: Boolean = false

    /** The loaded ad, kept so that the row bound again shows it without a new request. */
    var adBinder: AdBinder? = null

    override val type: Int get() = 1

    override val id: String get() = adId
}
