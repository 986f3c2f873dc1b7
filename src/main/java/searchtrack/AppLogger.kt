package searchtrack

/** The app's log under the package the AI search tab imports. */
typealias AppLogger = dalsanex.ixrovik.mediaplayer.utils.AppLogger
