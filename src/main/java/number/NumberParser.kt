package number

/** The number parser under the package the novel channel imports. */
typealias NumberParser = numbers.NumberParser
