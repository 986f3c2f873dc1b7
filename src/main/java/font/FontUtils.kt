package font

/** The app's font helper under the name the player's resource row imports. */
typealias FontUtils = FontHelper
