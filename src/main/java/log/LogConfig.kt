package log

/** The app's log settings under the package part of the code imports. */
typealias LogConfig = logging.LogConfig
