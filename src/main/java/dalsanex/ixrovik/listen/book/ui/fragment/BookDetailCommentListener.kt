package dalsanex.ixrovik.listen.book.ui.fragment

import dalsanex.ixrovik.comment.ui.fragment.CommentFragment

/** Keeps the book detail page's comment button on the count of its comment list. */
class BookDetailCommentListener(private val fragment: BookDetailFragment) : CommentFragment.CommentListener {

    override fun onCommentCountChanged(count: Int) {
        fragment.toolBoard?.setComment(fragment.getCommentText(count))
    }
}
