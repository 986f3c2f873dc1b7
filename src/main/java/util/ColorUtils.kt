package util

/** The colour helpers under this package's name (see colorutils.ColorUtils2). */
typealias ColorUtils = colorutils.ColorUtils2
