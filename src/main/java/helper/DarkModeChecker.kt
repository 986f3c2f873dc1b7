package helper

/** The page-data checks under this package's name (see theme.DarkModeChecker). */
typealias DarkModeChecker = theme.DarkModeChecker
