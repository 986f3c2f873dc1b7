package pageparams

/** The page mode and parameter checks under this package's name (see theme.DarkModeChecker). */
typealias DarkModeChecker = theme.DarkModeChecker
