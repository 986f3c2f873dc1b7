package paths

/** The app's file paths (see g2.AnimPathConfig) under the package the sound-effect code imports. */
typealias AnimPathConfig = g2.AnimPathConfig
