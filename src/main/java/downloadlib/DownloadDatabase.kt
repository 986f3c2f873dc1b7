package downloadlib

/** The download records' database, under the name the music download code imports it by. */
typealias DownloadDatabase = database.DownloadDatabaseHelper
