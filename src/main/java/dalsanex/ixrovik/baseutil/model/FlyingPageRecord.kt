package dalsanex.ixrovik.baseutil.model

/**
 * How often a flying page of one push type was shown: the count in the current window and when it
 * was last shown (or the window restarted). Type 3 records are kept per user. The app keeps the
 * list of records as JSON on the device.
 */
class FlyingPageRecord(
    var pushType: Int,
    var showCount: Int,
    var preShowTime: Long
) {
    var userId: Long = 0L
}
