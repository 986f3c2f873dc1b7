package uimode

/** The page mode check under this package's name (see theme.DarkModeChecker). */
typealias DarkModeChecker = theme.DarkModeChecker
