package util

/** The app's number reader under the package part of the code imports. */
typealias NumberParser = numbers.NumberParser
