package executor

/** The app's shared background pool ([BackgroundExecutor]) under the name the player page imports. */
typealias TaskExecutor = BackgroundExecutor
