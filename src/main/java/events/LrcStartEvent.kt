package events

/** The user asked to share the AI subtitles from the line starting at [startTime] (ms). */
class LrcStartEvent(val startTime: Long)
