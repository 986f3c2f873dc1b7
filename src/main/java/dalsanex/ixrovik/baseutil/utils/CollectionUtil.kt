package dalsanex.ixrovik.baseutil.utils

/** Null-safe collection checks ([dalsanex.ixrovik.commonlib.utils.CollectionUtils]) under the name the player imports. */
typealias CollectionUtil = dalsanex.ixrovik.commonlib.utils.CollectionUtils
