package dalsanex.ixrovik.baseutil.utils

/** The same null-safe string checks as the commonlib StringUtil, under the package Kotlin files import. */
typealias StringUtil = dalsanex.ixrovik.commonlib.utils.StringUtil
