package dalsanex.ixrovik.lib.aly.onlineconfig.model

/**
 * One statistics event: its name, its type and its parameter text.
 */
data class EventParam(val eventName: String, val type: Int, val param: String?)
