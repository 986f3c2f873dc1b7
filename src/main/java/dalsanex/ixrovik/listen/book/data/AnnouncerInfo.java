package dalsanex.ixrovik.listen.book.data;

import java.io.Serializable;

/**
 * An announcer or author of a resource, as the detail page lists them: the user, the name and
 * head the anchor row shows, and whether the signed-in user follows them (1).
 */
public class AnnouncerInfo implements Serializable {
    private static final long serialVersionUID = 7788190255021497813L;

    public long userId;
    public String nickName;
    public String cover;
    public String desc;
    public int isFollow;
}
