/*
 * Holds one comment or reply as a serializable bean: private fields, getters, and setters for the
 * values the client changes, such as like state, like count, content, time and writer details.
 * Replies use this same type, so a comment carries its reply preview as a nested list of items.
 * User state, the anchor flag, the reply target, the reply count, the show-more state, the replies
 * and the pinned flag have no setter here, so they keep whatever values the object was filled
 * with.
 */
package dalsanex.ixrovik.comment.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One comment (or reply) as the comment list of the server gives it: who wrote it, what, when, its
 * likes and the first replies under it.
 */
public class CommentInfoItem implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private long commentId;
    private long userId;
    private String nickName;
    private String cover;
    private long userState;
    private int isReg;
    private int showAnn;            // 1: the writer is the program's anchor
    private String commentContent;
    private long lastModify;        // ms
    /**
     * Read as liked when it is 1, matching CommentPresenter.likeComment, which withdraws the like
     * for 1.
     */
    private int isLike;
    private long likeCounts;
    private long replyUserId;
    private String replyNickName;
    /**
     * The total reply count can exceed the size of replies; CommentReplyLayout then adds a line
     * that opens the whole thread.
     */
    private int replyCount;
    private int showMoreState;      // 0: no section title, 1: title, 2: title and "more" link
    /**
     * Items of this same class; the list is null until something fills it.
     */
    private List<CommentInfoItem> replies;
    private boolean isStickComment; // pinned to the top of the list

    public long getCommentId() {
        return commentId;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getUserState() {
        return userState;
    }

    public int getIsReg() {
        return isReg;
    }

    public void setIsReg(int isReg) {
        this.isReg = isReg;
    }

    public int getShowAnn() {
        return showAnn;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public int getIsLike() {
        return isLike;
    }

    public boolean isStickComment() {
        return isStickComment;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public long getLikeCounts() {
        return likeCounts;
    }

    public void setLikeCounts(long likeCounts) {
        this.likeCounts = likeCounts;
    }

    public long getReplyUserId() {
        return replyUserId;
    }

    public String getReplyNickName() {
        return replyNickName;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getShowMoreState() {
        return showMoreState;
    }

    public List<CommentInfoItem> getReplies() {
        return replies;
    }
}
