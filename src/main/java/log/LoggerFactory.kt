package log

/** The app's log factory under the name part of the code imports. */
typealias LoggerFactory = logging.LogFactory
