package logkit

/** The app's log factory, under the name part of the code imports. */
typealias LogFactory = logging.LogFactory
