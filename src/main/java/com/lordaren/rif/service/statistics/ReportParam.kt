/*
 * Builder for one statistics event: room fields and extra key-value pairs are set through chained
 * calls, then launch passes the whole object to LiveReporter.report2, which adds the common fields
 * into paramsMap.
 */
package com.lordaren.rif.service.statistics

import java.util.HashMap

class ReportParam(val key: String) {

    /**
     * Fields left unset are reported as empty strings or zero.
     */
    var showId = ""
    var roomId = ""

    var liveType = 0

    var anchorUid = 0L

    var identity = 0

    var roomType = 0

    var appId = 0

    var fromTag: String? = null

    /**
     * Also receives the common report fields when launched, so its contents change after launch.
     */
    val paramsMap = HashMap<String, String>()

    /**
     * Appending the same field again overwrites the earlier value; returns this for chaining.
     */
    fun append(field: String, value: String): ReportParam {
        paramsMap[field] = value
        return this
    }

    fun append(fields: HashMap<String, String>): ReportParam {
        paramsMap.putAll(fields)
        return this
    }

    fun launch() {
        LiveReporter.report2(this)
    }

    override fun toString(): String {
        return buildString {
            append("ReportParam(")
            append("key=$key,")
            append("showId=$showId,")
            append("roomId=$roomId,")
            append("liveType=$liveType,")
            append("anchorId=$anchorUid,")
            append("identity=$identity,")
            append("roomType=$roomType,")
            append("appId=$appId,")
            append("fromTag=$fromTag,")
            append("paramsMap=$paramsMap)")
        }
    }

    /**
     * Sets all eight room fields in one call, replacing any earlier values.
     */
    fun setupLiveFields(
        showId: String,
        roomId: String,
        liveType: Int,
        anchorUid: Long,
        identity: Int,
        roomType: Int,
        appId: Int,
        fromTag: String?
    ): ReportParam {
        this.showId = showId
        this.roomId = roomId
        this.liveType = liveType
        this.anchorUid = anchorUid
        this.identity = identity
        this.roomType = roomType
        this.appId = appId
        this.fromTag = fromTag
        return this
    }
}
