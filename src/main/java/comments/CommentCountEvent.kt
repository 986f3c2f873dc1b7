package comments

/** The comment-count event under the name the SVIP detail page subscribes to. */
typealias CommentCountEvent = events.CommentCountEvent
