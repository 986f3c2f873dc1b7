package callback

/** An action that takes nothing and gives back R. */
typealias NoArgAction<R> = () -> R
