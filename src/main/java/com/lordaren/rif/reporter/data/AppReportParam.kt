/*
 * Holds app-level report fields; traceID defaults to a fresh random UUID per instance unless one
 * is passed in.
 */
package com.lordaren.rif.reporter.data

import java.util.UUID

data class AppReportParam (
    val appVersion: String,
    val qua: String,
    val platform: Long,
    val channelId: String,
    var traceID: String = UUID.randomUUID().toString()
)
