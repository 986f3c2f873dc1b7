package events

/** The player's controller was (re)bound: what shows its item is refreshed from it. */
class PlayerRefreshEvent
