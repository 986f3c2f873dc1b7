package dalsanex.ixrovik.baseutil.utils

/** The application ([AppContextHolder]) under the name the player imports. */
typealias AppUtils = AppContextHolder
