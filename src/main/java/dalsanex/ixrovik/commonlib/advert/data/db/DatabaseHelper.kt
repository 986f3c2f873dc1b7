package dalsanex.ixrovik.commonlib.advert.data.db

/** The device database under the name the search page reads its history by: the search history's. */
object DatabaseHelper {
    @JvmStatic
    fun getInstance(): SearchHistoryDatabaseHelper = SearchHistoryDatabaseHelper.getInstance()
}
