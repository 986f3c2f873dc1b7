package logger

/** The app's loggers under this package's name (see logging). */
typealias LogFactory = logging.LogFactory
typealias LogConfig = logging.LogConfig
