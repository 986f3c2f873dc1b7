package dalsanex.ixrovik.commonlib.utils

/**
 * Settings that hold for this run of the app.
 */
class AppConfig private constructor() {
    /** Whether the live nickname tip's interval has been checked and passed in this run. */
    @Volatile
    var isNickNameTipChecked = false

    companion object {
        private val instance = AppConfig()

        @JvmStatic
        fun getInstance(): AppConfig = instance
    }
}
