package vn

/** The page's dark-mode check under this package's name (see theme.DarkModeChecker). */
typealias DarkModeChecker = theme.DarkModeChecker
