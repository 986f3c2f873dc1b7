package effect

/** The quality-stop event under the package the function row imports. */
typealias QualityStopEvent = event.QualityStopEvent
