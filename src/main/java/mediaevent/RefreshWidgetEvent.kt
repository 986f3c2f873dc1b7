package mediaevent

/** Asks the home-screen player widgets to show the playing chapter again. */
class RefreshWidgetEvent
