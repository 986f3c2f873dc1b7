package settings

/** The sleep timer's settings under the name the old player's function row imports. */
typealias SettingsHolder = dalsanex.ixrovik.listen.setting.util.SleepSettingUtil
