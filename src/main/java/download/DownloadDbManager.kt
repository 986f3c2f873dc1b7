package download

/** The download records' database under the name the player's quality label asks it by. */
typealias DownloadDbManager = database.DownloadDatabaseHelper
