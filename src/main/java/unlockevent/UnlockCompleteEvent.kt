package unlockevent

/** Chapters were unlocked. */
class UnlockCompleteEvent
