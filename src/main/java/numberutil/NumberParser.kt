package numberutil

/** The app's number parser under the package part of the code imports. */
typealias NumberParser = numbers.NumberParser
