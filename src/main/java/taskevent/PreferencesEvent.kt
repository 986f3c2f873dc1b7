package taskevent

/** The user's listening preferences were changed. */
class PreferencesEvent
