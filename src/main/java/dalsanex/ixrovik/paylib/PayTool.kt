package dalsanex.ixrovik.paylib

/**
 * The pay library's channel rules: which install channels pay through the phone maker's store.
 */
object PayTool {

    /** Whether [channel] is one of the Huawei store's channels, which pay through Huawei's pay. */
    fun isHWPay(channel: String?): Boolean = channel?.contains("huawei", ignoreCase = true) == true
}
