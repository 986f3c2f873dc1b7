package dalsanex.ixrovik.listen.setting.util

import dalsanex.ixrovik.baseutil.utils.KeyValueStore

/** The sleep timer's settings: its mode, end time and chapter count, kept in [KeyValueStore] under its sleep keys. */
class SleepSettingUtil private constructor() {

    /** The store the sleep timer's values are read from. */
    fun getPreferences(): KeyValueStore = KeyValueStore.getInstance()

    companion object {
        private val instance = SleepSettingUtil()

        @JvmStatic
        fun getInstance(): SleepSettingUtil = instance
    }
}
