package dalsanex.ixrovik.listen.book.utils

/** The collect toggle ([CollectUtils]) under the name the children's radio imports. */
typealias ResourceUtil = CollectUtils
