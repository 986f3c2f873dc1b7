/*
 * Room database with one ReportEntity table, schema version 1, schema export disabled.
 */
package com.lordaren.rif.reporter.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [ReportEntity::class], version = 1, exportSchema = false)
abstract class ReportDataBase : RoomDatabase() {
    abstract fun getReportDao(): ReportDao
}
