package numeric

/** The app's number parsing under the package part of the code imports. */
typealias NumberParser = numbers.NumberParser
