package logkit

/** The app's log settings, under the name part of the code imports. */
typealias LogConfig = logging.LogConfig
