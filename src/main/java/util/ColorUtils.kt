package util

/** The colour strings helper under this package's name (see theme.ColorUtils). */
typealias ColorUtils = theme.ColorUtils
