package dalsanex.ixrovik.commonlib.utils

/** The app's settings under this package's name, for Java callers (see preference.SpHelper). */
object SpHelper {
    @JvmStatic
    fun instance(): preference.SpHelper = preference.SpHelper
}
