package dalsanex.ixrovik.baseutil.utils

/** The date helpers ([DateUtil]) under the name the radio player imports. */
typealias CompareUtil = DateUtil
