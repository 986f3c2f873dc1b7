package dalsanex.ixrovik.baseutil.utils

/** Date helpers ([DateUtil]) under the name the player imports. */
typealias DateUtils = DateUtil
