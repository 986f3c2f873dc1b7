package j1

/** The app's background pool, under the name part of the code imports. */
typealias BackgroundExecutor = executor.BackgroundExecutor
