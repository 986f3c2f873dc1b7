package log

/** The app's log factory under the package part of the code imports. */
typealias LogFactory = logging.LogFactory
