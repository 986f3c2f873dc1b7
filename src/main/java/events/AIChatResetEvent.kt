package events

/** Clears the AI search's conversation (the tab starts again from its next keyword). */
class AIChatResetEvent
