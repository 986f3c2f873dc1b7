/*
 * Stores cached report records in a Room database and exposes append, batch load and delete
 * operations on it. The database is built lazily on first use from the context that Environment2
 * supplies. If building fails, it is logged and stays null for the life of the process, because
 * lazy caches the null result. With a null database every operation does nothing, and reads return
 * an empty list.
 */
package com.lordaren.rif.reporter.db

import androidx.room.Room
import com.lordaren.rif.reporter.data.ReportCacheData
import com.lordaren.rif.reporter.env.Environment2
import com.lordaren.rif.reporter.log.Logger

internal object DefaultDB {

    private const val TAG = "DefaultDB"

    private val db by lazy {
        try {
            // A null context makes the !! throw here, so it takes the same catch path as a Room
            // build failure.
            val context = Environment2.current().getContext()!!
            Room.databaseBuilder(context, ReportDataBase::class.java, "ReportDataTable").build()
        } catch (e: Exception) {
            Logger.e(TAG, "init database failed: ${e.cause}")
            null
        }
    }

    private fun getDatabase(): ReportDataBase? = db

    fun append(list: List<ReportCacheData>) {
        Logger.d(TAG, "append: ${list.size}")
        // Unlike the other operations this insert has no try block, so any DAO exception reaches
        // the caller.
        getDatabase()?.getReportDao()?.insert(
            *list.map {
                ReportEntity(it.ts, it.id, it.content)
            }.toTypedArray()
        )
    }

    /**
     * Returns at most size rows as chosen by the DAO, and falls back to an empty list when there
     * is no database or the query throws.
     */
    fun loadReports(size: Int): List<ReportCacheData> {
        Logger.d(TAG, "get $size")
        return try {
            getDatabase()?.getReportDao()?.getReports(size)
                ?.map { ReportCacheData(it.id, it.ts, it.content) }
                ?.toTypedArray()
                ?.toList()
                ?: emptyList()
        } catch (e: Exception) {
            Logger.e(TAG, "get failed: ${e.cause}")
            emptyList()
        }
    }

    fun delete(ids: List<ReportCacheData>): Int {
        Logger.d(TAG, "delete: ${ids.size}")
        var deleted = 0
        try {
            ids.forEach {
                // Counts an id only when the DAO call returns a non-null result, so the count
                // stays 0 without a database. An exception stops the loop, and the count reached
                // so far is returned.
                getDatabase()?.getReportDao()?.delete(it.id)?.let { deleted++ }
            }
        } catch (e: Exception) {
            Logger.e(TAG, "delete failed: ${e.cause}")
        }
        return deleted
    }

    fun delete(tsBefore: Long) {
        Logger.d(TAG, "delete ts before: $tsBefore (s)")
        try {
            // Passes the cutoff now minus tsBefore in milliseconds. For example, now = 1,000,000
            // and tsBefore = 60,000 pass 940,000.
            getDatabase()?.getReportDao()?.deleteBefore(System.currentTimeMillis() - tsBefore)
        } catch (e: Exception) {
            Logger.e(TAG, "delete failed:$tsBefore,  ${e.cause}")
        }
    }
}
