package fg

/** The ExoPlayer listener adapter under the name the SVIP sound preview imports. */
typealias SimplePlayerEventListener = playerevent.PlayerEventAdapter
