package event

/** Open bottom sheets of the player page are to close. */
class CloseDialogEvent
