package events

/** A drag through the AI subtitles previews the line at [position] (ms); [dragging] false ends it. */
class ProgressDragEvent @JvmOverloads constructor(val dragging: Boolean, val position: Long = 0L)
