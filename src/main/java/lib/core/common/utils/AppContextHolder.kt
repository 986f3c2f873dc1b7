package lib.core.common.utils

/** The app's context holder under the package the home tab helper imports. */
typealias AppContextHolder = dalsanex.ixrovik.baseutil.utils.AppContextHolder
