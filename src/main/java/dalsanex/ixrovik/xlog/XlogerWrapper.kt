package dalsanex.ixrovik.xlog

/** The app's loggers, under the name the xlog callers use. */
typealias XlogerWrapper = logging.LogFactory
