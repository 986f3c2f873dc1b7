package dalsanex.ixrovik.baseutil.utils

/** JSON through the app's one Gson, under the name the mini bar imports. */
typealias JsonUtils = GsonUtils
