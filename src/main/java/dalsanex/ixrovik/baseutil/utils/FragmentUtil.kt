package dalsanex.ixrovik.baseutil.utils

/** The fragment helpers under the name the SVIP detail screen imports. */
typealias FragmentUtil = FragmentUtils
