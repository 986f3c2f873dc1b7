package miniplayer

/** A change the mini player reports: [code] what changed (10605 a download), [type] of which item. */
class MiniPlayerEvent(val type: Int, val code: Int)
