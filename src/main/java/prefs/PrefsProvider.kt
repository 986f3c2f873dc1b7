package prefs

/** The settings provider under this package's name (see r2.PrefsProvider). */
typealias PrefsProvider = r2.PrefsProvider
