package database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import dalsanex.ixrovik.lib.download.entity.DownloadAudioParent
import dalsanex.ixrovik.lib.download.entity.DownloadAudioRecord
import io.reactivex.Observable

/**
 * The download records kept on the device, one row per missionId. A flag of [FLAG_UNFINISHED] (10)
 * in a query means every record not yet done (flag other than 10605). A parent key names whose
 * records are meant: null all of them, "" the songs (their missionId holds no '_'), else the
 * records of that parentId.
 */
class DownloadDatabaseHelper private constructor(private val appContext: Context) :
    SQLiteOpenHelper(appContext, DB_NAME, null, DB_VERSION) {

    private val gson = Gson()

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE (mission_id TEXT PRIMARY KEY, parent_id INTEGER NOT NULL, " +
                "flag INTEGER NOT NULL, timestep INTEGER NOT NULL, data TEXT NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    /** Keeps [record] under its missionId, replacing the row it had. */
    @Synchronized
    fun saveRecord(record: DownloadAudioRecord) {
        writableDatabase.execSQL(
            "INSERT OR REPLACE INTO $TABLE (mission_id, parent_id, flag, timestep, data) VALUES (?, ?, ?, ?, ?)",
            arrayOf<Any>(record.missionId, record.parentId, record.flag, record.timestep, gson.toJson(record))
        )
    }

    @Synchronized
    fun deleteRecord(missionId: String) {
        writableDatabase.execSQL("DELETE FROM $TABLE WHERE mission_id = ?", arrayOf<Any>(missionId))
    }

    fun getRecord(missionId: String): DownloadAudioRecord? =
        read("SELECT data FROM $TABLE WHERE mission_id = ?", arrayOf(missionId)).firstOrNull()

    /** [getRecord] under the name the player's function row calls. */
    fun queryAudioRecord(missionId: String): DownloadAudioRecord? = getRecord(missionId)

    /** The record of song [songId] (a song's missionId is its id). */
    fun queryMusicRecord(songId: String): DownloadAudioRecord? = getRecord(songId)

    /** The records of state [flag] and [parentKey], oldest first. */
    fun queryRecords(flag: Int, parentKey: String? = null): MutableList<DownloadAudioRecord> {
        val records = if (flag == FLAG_UNFINISHED) {
            read("SELECT data FROM $TABLE WHERE flag != ? ORDER BY timestep", arrayOf(FLAG_DONE.toString()))
        } else {
            read("SELECT data FROM $TABLE WHERE flag = ? ORDER BY timestep", arrayOf(flag.toString()))
        }
        return records.filter { parentKey == null || isOfParent(it, parentKey) }.toMutableList()
    }

    fun getRecords(flag: Int, parentKey: String?): MutableList<DownloadAudioRecord>? = queryRecords(flag, parentKey)

    /**
     * The books and programs that have records of state [flag], newest first: each takes its
     * newest such record's fields and counts and sizes them up (whether it is still downloading,
     * its callers mark from the unfinished records).
     */
    fun queryParents(flag: Int): MutableList<DownloadAudioParent> {
        return queryRecords(flag).filter { it.missionId.contains("_") }.groupBy { it.parentId }.values
            .sortedByDescending { records -> records.maxOf { it.timestep } }
            .map { records ->
                val newest = records.maxByOrNull { it.timestep }!!
                DownloadAudioParent().apply {
                    missionId = newest.missionId
                    parentId = newest.parentId
                    parentName = newest.parentName
                    shortName = newest.shortName
                    parentCover = newest.parentCover
                    type = newest.type
                    announcer = newest.announcer
                    sections = newest.sections
                    audioCover = newest.audioCover
                    status = newest.status
                    this.flag = flag
                    count = records.size
                    albumType = newest.albumType
                    compilationExtraInfo = newest.compilatonExtraInfo
                    seteKey(newest.geteKey())
                    totalSize = records.sumOf { it.totalSize }
                }
            }
            .toMutableList()
    }

    fun observeRecords(flag: Int, refresh: Boolean): Observable<List<DownloadAudioRecord>> =
        Observable.fromCallable { queryRecords(flag) }

    fun observeParents(flag: Int): Observable<List<DownloadAudioParent>> = Observable.fromCallable { queryParents(flag) }

    private fun isOfParent(record: DownloadAudioRecord, parentKey: String): Boolean =
        if (parentKey.isEmpty()) !record.missionId.contains("_") else record.parentId.toString() == parentKey

    private fun read(sql: String, args: Array<String>): List<DownloadAudioRecord> {
        val list = ArrayList<DownloadAudioRecord>()
        readableDatabase.rawQuery(sql, args).use { cursor ->
            while (cursor.moveToNext()) {
                gson.fromJson(cursor.getString(0), DownloadAudioRecord::class.java)?.let { list.add(it) }
            }
        }
        return list
    }

    companion object {
        private const val DB_NAME = "download.db"
        private const val DB_VERSION = 1
        private const val TABLE = "download_record"

        const val FLAG_UNFINISHED = 10
        const val FLAG_WAITING = 10601
        const val FLAG_DOWNLOADING = 10602
        const val FLAG_PAUSED = 10603
        const val FLAG_DONE = 10605
        const val FLAG_FAILED = 10606

        @Volatile
        private var instance: DownloadDatabaseHelper? = null

        @JvmStatic
        fun getInstance(context: Context): DownloadDatabaseHelper = synchronized(this) {
            instance?.takeIf { it.appContext === context.applicationContext }
                ?: DownloadDatabaseHelper(context.applicationContext).also { instance = it }
        }
    }
}
