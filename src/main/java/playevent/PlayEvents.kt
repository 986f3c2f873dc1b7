package playevent

/** The play-failure event under the name the radio player imports. */
typealias PlayErrorEvent = PlayerErrorEvent

/** The player's controls show the play state again. */
class PlayerUiRefreshEvent
