/*
 * Room access to the report table. Inserts replace the row with the same id, reads return the
 * oldest rows by ts up to size, and deletes go by id or by age.
 */
package com.lordaren.rif.reporter.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ReportDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg reports: ReportEntity)

    @Query("SELECT * FROM report ORDER BY ts LIMIT :size")
    fun getReports(size: Int): List<ReportEntity>

    @Query("DELETE FROM report WHERE id = :id")
    fun delete(id: String)

    @Query("DELETE FROM report WHERE ts < :ts")
    fun deleteBefore(ts: Long)
}
