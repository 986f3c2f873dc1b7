package comments

/** The SVIP detail's comment tab loaded its comments: how many the resource has. */
class CommentCountEvent(val count: Long)
