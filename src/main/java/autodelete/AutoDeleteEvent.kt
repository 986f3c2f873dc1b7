package autodelete

/** The auto-delete-after-listening switch of the downloads changed to [isAutoDelete]. */
class AutoDeleteEvent(val isAutoDelete: Boolean)
