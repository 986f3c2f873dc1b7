package dalsanex.ixrovik.baseutil.utils

/** The application context helpers under the base-utils name (see commonlib.utils.AppContextUtils). */
typealias AppContextUtils = dalsanex.ixrovik.commonlib.utils.AppContextUtils
