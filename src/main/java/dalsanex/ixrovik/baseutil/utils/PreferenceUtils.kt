package dalsanex.ixrovik.baseutil.utils

/** The app's key-value settings under the name the player and broadcast code import. */
typealias PreferenceUtils = KeyValueStore
