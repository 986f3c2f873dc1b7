package refresh

/** Asks the open pages to load their data again. */
class RefreshEvent
