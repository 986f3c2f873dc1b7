package function

/** A function of no arguments, under the name some callers import. */
typealias NoArgAction<R> = () -> R
