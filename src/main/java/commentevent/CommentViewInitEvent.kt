package commentevent

/** The comment list of resource [resourceId] ([type] 4 a book) has laid out its view; [value] is its height. */
class CommentViewInitEvent(@JvmField val type: Int, @JvmField val resourceId: Long, @JvmField val value: Int)
