package pathconfig

/** The app's file paths under the package the SVIP detail page imports. */
typealias AnimPathConfig = g2.AnimPathConfig
