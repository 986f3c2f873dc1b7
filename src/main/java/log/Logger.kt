package log

/** The app's log settings, as the loggers of part of the code name them. */
typealias Logger = logging.LogConfig
