package logging

/** The log settings, under the name the music-radio code imports. */
typealias LogType = LogConfig
