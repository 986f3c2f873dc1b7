package dalsanex.ixrovik.shortvideo2.model

/**
 * An ad row of the stream, placed after an episode of [seriesInfo]. adId: the row's id; hasShown: the ad was shown;
 * hasShownCard: its end card was shown.
 */
class AdItem(val seriesInfo: CollectionDetailResponse?) : VideoStreamItem {
    var adId: String = ""
    var hasShown: Boolean = false
    var hasShownCard: Boolean = false

    override val type: Int get() = 1
}
