package dalsanex.ixrovik.comment.contract;

/** What a comment list asks of the screen that holds it. */
public interface CommentPresenter {
    /**
     * Likes a comment, or takes the like back when {@code isLike} (the state before the tap) is 1.
     * {@code type} is the kind of thing liked (8: a comment).
     */
    void likeComment(long commentId, int type, int isLike);
}
