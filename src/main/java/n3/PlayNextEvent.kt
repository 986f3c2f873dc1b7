package n3

/** The play-next event under the package the short-video screen imports. */
typealias PlayNextEvent = event.PlayNextEvent
