package dalsanex.ixrovik.shortvideo2.utils

/** The short-video log, under the name some files use. */
typealias Logger = Logger2
