/*
 * Immutable device identifier strings for reports, compared by value as a data class.
 */
package com.lordaren.rif.reporter.data

data class DeviceReportParam(
    val imei: String,
    val udid: String,
    val oaid: String,
    val vaid: String,
    val aaid: String
)
