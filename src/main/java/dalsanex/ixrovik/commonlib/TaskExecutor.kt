package dalsanex.ixrovik.commonlib

/** The app's shared background pool ([executor.BackgroundExecutor]) under the name the live helper imports. */
typealias TaskExecutor = executor.BackgroundExecutor
