package channelevent

/** Posted when the listen bar's channel navigation has been loaded anew. */
class ChannelDataUpdateEvent
