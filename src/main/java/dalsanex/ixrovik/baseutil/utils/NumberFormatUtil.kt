package dalsanex.ixrovik.baseutil.utils

/** The app's number formats (see common.NumberFormatUtil). */
typealias NumberFormatUtil = common.NumberFormatUtil
