package dalsanex.ixrovik.listen.common.utils

/** The view helpers (margins) under the name the AI search tab calls them by. */
typealias ScrollTopEvent = dalsanex.ixrovik.baseutil.utils.DensityUtil
