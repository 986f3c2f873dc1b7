package download

/** The download records' database, under the package the player and user centre import it from. */
typealias DownloadDatabaseHelper = database.DownloadDatabaseHelper
