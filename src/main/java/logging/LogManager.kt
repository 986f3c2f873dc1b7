package logging

/** The app's loggers, under the name the music-radio code imports. */
typealias LogManager = LogFactory
