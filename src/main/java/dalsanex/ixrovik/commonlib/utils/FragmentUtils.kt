package dalsanex.ixrovik.commonlib.utils

/** The container transactions ([dalsanex.ixrovik.baseutil.utils.FragmentUtils]) under the name the live user centre imports. */
typealias FragmentUtils = dalsanex.ixrovik.baseutil.utils.FragmentUtils
