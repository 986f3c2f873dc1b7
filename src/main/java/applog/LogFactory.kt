package applog

/** The app's log factory under the package the children's radio imports. */
typealias LogFactory = logging.LogFactory

/** The app's logger, as `LogFactory.logger()` asks it. */
fun LogFactory.logger(): logging.Logger = logging.LogFactory.logger(null)
