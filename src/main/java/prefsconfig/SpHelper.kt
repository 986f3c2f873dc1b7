package prefsconfig

/** The app's settings under this package's name (see preference.SpHelper). */
typealias SpHelper = preference.SpHelper
