package dalsanex.ixrovik.home.model

import java.io.Serializable

/**
 * One configured entrance: its type (1 membership, else recharge), the entrance it replaces, how
 * it opens ([pt]: 1 the app's web page, 60 an outside web page, 153 a mini program) at [url], and
 * until when (ms) it holds.
 */
class EntranceInfo : Serializable {
    var entranceType: Int = 0
    var entrance: Int = 0
    var pt: Int = 0
    var url: String? = null
    var endTime: Long = 0
}
