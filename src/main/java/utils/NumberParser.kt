package utils

/** The app's number parser under the package the AI-audio ad code imports. */
typealias NumberParser = numbers.NumberParser
