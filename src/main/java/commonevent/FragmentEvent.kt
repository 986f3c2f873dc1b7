package commonevent

/** The fragment event under the package part of the code imports. */
typealias FragmentEvent = e1.FragmentEvent
