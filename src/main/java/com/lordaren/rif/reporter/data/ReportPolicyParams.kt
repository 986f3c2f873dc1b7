/*
 * Holds report thresholds as an immutable data class with defaults; theReportNowParam keeps those
 * defaults but sets memoryReportMaxCount to 1.
 */
package com.lordaren.rif.reporter.data

import kotlin.jvm.JvmStatic

data class ReportPolicyParams(
    val memoryReportMaxCount: Int = 12,
    val dbReportMaxCount: Int = 12,
    val dbReportMinCount: Int = 6,
    val dbReportMinInterval: Int = 5 * 60 * 1000,
    val loopReportInterval: Int = 5 * 1000,
    val dataExpiredMaxTime: Int = 7 * 24 * 3600 * 1000,
) {
    companion object {
        @JvmStatic
        fun theReportNowParam(): ReportPolicyParams = ReportPolicyParams(memoryReportMaxCount = 1)
    }
}
