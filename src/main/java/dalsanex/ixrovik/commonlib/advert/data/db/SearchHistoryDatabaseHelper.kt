package dalsanex.ixrovik.commonlib.advert.data.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.commonlib.search.modle.HistoryInfo

/**
 * The search history kept on the device: one row a keyword and kind, the latest search first.
 */
class SearchHistoryDatabaseHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $TABLE (name TEXT NOT NULL, type INTEGER NOT NULL, " +
                "time INTEGER NOT NULL, PRIMARY KEY (name, type))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    /** Keeps [info]'s keyword as the latest search of its kind (a keyword searched again moves up). */
    fun insertSearchHistory(info: HistoryInfo) {
        val name = info.historyName ?: return
        writableDatabase.insertWithOnConflict(
            TABLE, null,
            ContentValues().apply {
                put("name", name)
                put("type", info.type)
                put("time", System.currentTimeMillis())
            },
            SQLiteDatabase.CONFLICT_REPLACE
        )
    }

    /** The searches of the kind [type], the latest first; empty when there are none. */
    fun queryHistoryInfos(type: Int): MutableList<HistoryInfo> {
        val list = ArrayList<HistoryInfo>()
        readableDatabase.rawQuery(
            "SELECT name FROM $TABLE WHERE type = ? ORDER BY time DESC, rowid DESC", arrayOf(type.toString())
        ).use { cursor ->
            while (cursor.moveToNext()) list.add(HistoryInfo(cursor.getString(0), type))
        }
        return list
    }

    companion object {
        private const val DB_NAME = "search_history.db"
        private const val DB_VERSION = 1
        private const val TABLE = "search_history"

        @Volatile
        private var instance: SearchHistoryDatabaseHelper? = null

        @JvmStatic
        fun getInstance(): SearchHistoryDatabaseHelper = instance ?: synchronized(this) {
            instance ?: SearchHistoryDatabaseHelper(AppContextHolder.getContext()).also { instance = it }
        }
    }
}
