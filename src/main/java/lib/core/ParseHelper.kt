package lib.core

/** The number parsing under the package the home tab helper imports. */
typealias ParseHelper = numbers.NumberParser
