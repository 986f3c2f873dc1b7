/*
 * A cached report entry, made of an id, a timestamp and string content, compared by value.
 */
package com.lordaren.rif.reporter.data

data class ReportCacheData(
    val id: String,
    val ts: Long,
    val content: String
)
