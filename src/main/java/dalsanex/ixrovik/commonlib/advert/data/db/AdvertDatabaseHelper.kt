/*
 * Each advert is kept as Gson JSON in one table, keyed by advert id and slot type, and read back
 * per slot by parsing each row. One helper on the app context is shared, made on the first
 * getInstance call.
 */
package dalsanex.ixrovik.commonlib.advert.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import dalsanex.ixrovik.baseutil.utils.AppContextHolder
import dalsanex.ixrovik.commonlib.basedata.ClientAdvert

/**
 * The adverts kept on the device, one row each, by the slot type they fill ([ClientAdvert.advertType]).
 */
class AdvertDatabaseHelper private constructor(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    private val gson = Gson()

    override fun onCreate(db: SQLiteDatabase) {
        // The two-column key lets one advert id be kept once in each slot it fills.
        db.execSQL(
            "CREATE TABLE $TABLE (id INTEGER NOT NULL, advert_type INTEGER NOT NULL, " +
                "data TEXT NOT NULL, PRIMARY KEY (id, advert_type))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A version change drops all kept adverts and starts again with an empty table.
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    /** The adverts of the slot [adType], in the order they were stored; empty when there are none. */
    fun queryAdvertListByAdType(adType: Int): MutableList<ClientAdvert> {
        val list = ArrayList<ClientAdvert>()
        readableDatabase.rawQuery(
            "SELECT data FROM $TABLE WHERE advert_type = ? ORDER BY rowid", arrayOf(adType.toString())
        ).use { cursor ->
            while (cursor.moveToNext()) {
                // A row that Gson parses to null is skipped; malformed JSON throws, and use still
                // closes the cursor.
                gson.fromJson(cursor.getString(0), ClientAdvert::class.java)?.let { list.add(it) }
            }
        }
        return list
    }

    companion object {
        private const val DB_NAME = "advert.db"
        private const val DB_VERSION = 1
        private const val TABLE = "client_advert"

        @Volatile
        private var instance: AdvertDatabaseHelper? = null

        @JvmStatic
        fun getInstance(): AdvertDatabaseHelper = instance ?: synchronized(this) {
            instance ?: AdvertDatabaseHelper(AppContextHolder.getContext()).also { instance = it }
        }
    }
}
