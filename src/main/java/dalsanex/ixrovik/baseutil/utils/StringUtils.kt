package dalsanex.ixrovik.baseutil.utils

/** Null-safe text checks ([dalsanex.ixrovik.commonlib.utils.StringUtils]) under the name the player imports. */
typealias StringUtils = dalsanex.ixrovik.commonlib.utils.StringUtils
