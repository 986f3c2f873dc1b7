package com.lordaren.rif.reporter.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One stored report: its time, id and serialized content. */
@Entity(tableName = "report")
data class ReportEntity(
    val ts: Long,
    @PrimaryKey val id: String,
    val content: String
)
