package appstate

/** The app came back to the foreground. */
class AppForegroundEvent
