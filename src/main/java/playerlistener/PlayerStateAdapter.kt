package playerlistener

import com.google.android.exoplayer2.Player

/** A player listener that overrides only what it needs, such as the play-when-ready/state change. */
open class PlayerStateAdapter : Player.Listener
