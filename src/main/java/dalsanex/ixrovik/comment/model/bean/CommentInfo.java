package dalsanex.ixrovik.comment.model.bean;

import java.io.Serializable;
import java.util.List;

/** A resource's comments as a comment tab loads them: how many there are, and the page of them. */
public class CommentInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long count;
    public List<CommentInfoItem> list;
}
