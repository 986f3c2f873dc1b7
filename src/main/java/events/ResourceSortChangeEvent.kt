package events

/** The chapter order of resource [resourceId] changed to [sort] (0 ascending), sent by the object of [senderHashCode]. */
class ResourceSortChangeEvent(val resourceId: Long, val sort: Int, val senderHashCode: Int)
