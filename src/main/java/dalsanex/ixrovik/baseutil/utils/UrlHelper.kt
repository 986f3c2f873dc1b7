package dalsanex.ixrovik.baseutil.utils

/** A URL with its query parameters, under the name the player skin manager calls. */
typealias UrlHelper = dalsanex.ixrovik.commonlib.utils.UrlUtils
