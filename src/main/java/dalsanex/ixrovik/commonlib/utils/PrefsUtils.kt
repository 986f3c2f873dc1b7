package dalsanex.ixrovik.commonlib.utils

/** The app's settings ([PreferencesHelper]) under the name some pages import. */
typealias PrefsUtils = PreferencesHelper
