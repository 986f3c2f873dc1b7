package action

/**
 * The start-command actions of the video player service.
 */
object ServiceActions {
    const val ACTION_PLAY = "dalsanex.ixrovik.shortvideo.action.PLAY"
    const val ACTION_PAUSE = "dalsanex.ixrovik.shortvideo.action.PAUSE"
    const val ACTION_STOP = "dalsanex.ixrovik.shortvideo.action.STOP"
}
