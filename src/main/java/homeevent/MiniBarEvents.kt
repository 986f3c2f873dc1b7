package homeevent

import dalsanex.ixrovik.home.view.MiniBarPlayerView

/** The mini bar's shown data changed: [param] is what it shows now, [sourceHash] the view that changed it. */
class MiniParamChangeEvent(val param: MiniBarPlayerView.MiniParam, val sourceHash: Int)

/** The mini bar's play button paused playback on the home screen. */
class MinibarPauseEvent
