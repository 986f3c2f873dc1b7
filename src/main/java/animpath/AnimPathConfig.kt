package animpath

/** The app's animation and page-capture paths. */
typealias AnimPathConfig = g2.AnimPathConfig
