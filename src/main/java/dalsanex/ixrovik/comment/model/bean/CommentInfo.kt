package dalsanex.ixrovik.comment.model.bean

/** A loaded page of an entity's comments: how many there are, and the comments. */
class CommentInfo(val count: Long, val list: List<CommentInfoItem>)
