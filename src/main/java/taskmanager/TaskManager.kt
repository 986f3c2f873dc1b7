package taskmanager

/** The app's download runner, under the name the Kuikly download plug-in imports it by. */
typealias TaskManager = downloader.DownloadManager
