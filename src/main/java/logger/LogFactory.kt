package logger

/** The app's loggers under this package's name (see logging). */
typealias LogFactory = logging.LogFactory
typealias LogConfig = logging.LogConfig

/** The log channel the radio player names (one of LogConfig's channels). */
typealias LogModule = logging.LogConfig
