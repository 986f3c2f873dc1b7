package event

/** The app's back-in-the-foreground event under the package part of the code imports (see appstate.AppForegroundEvent). */
typealias AppForegroundEvent = appstate.AppForegroundEvent
