package logging

/** The app's log under the package the AI search's view model imports. */
typealias AppLogger = dalsanex.ixrovik.mediaplayer.utils.AppLogger
