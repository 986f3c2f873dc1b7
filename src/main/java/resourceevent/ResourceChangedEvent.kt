package resourceevent

/** Resource [resourceId] changed; [eventType] 1: it was given away (its gift offer is used). */
class ResourceChangedEvent(@JvmField val resourceId: Long, @JvmField val eventType: Int)
