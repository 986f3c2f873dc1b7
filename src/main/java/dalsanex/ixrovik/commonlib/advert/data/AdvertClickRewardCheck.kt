package dalsanex.ixrovik.commonlib.advert.data

import java.io.Serializable

/**
 * The server's answer whether an ad reward page may show now: whether the user has a chance left
 * (1), how many times a day it may show, the seconds to wait between shows and after another kind
 * of ad, and the page's data as JSON.
 */
class AdvertClickRewardCheck : Serializable {
    var hasChance: Int = 0
    var maxShowTime: Int = 0
    var intervalTime: Int = 0
    var intervalDiffAdTypes: Int = 0
    var serverDataJson: String? = null
}
