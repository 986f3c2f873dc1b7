package dalsanex.ixrovik.commonlib.book.data

import java.io.Serializable

/**
 * A flying page as the server or the remote config describes it: the condition it answers
 * ([pageType], with [conditionTime] in minutes), how long it stays ([showTime], seconds), how often
 * it may show ([interval], seconds) and the card it shows ([payRecall]).
 */
class SplashPageInfo : Serializable {
    var pageType: String? = null
    var conditionTime: Int? = null
    var showTime: Int? = null
    var interval: Int? = null
    var payRecall: PayRecall? = null
}
