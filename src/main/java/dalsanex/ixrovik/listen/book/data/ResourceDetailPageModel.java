package dalsanex.ixrovik.listen.book.data;

import java.io.Serializable;

/**
 * The detail page of a book or program as the server sends it: the resource's detail and, for an
 * SVIP resource, its exclusive part and whether only super members may listen ({@code svipOnly} 1;
 * 0: VIP members too).
 */
public class ResourceDetailPageModel implements Serializable {
    private static final long serialVersionUID = 3318203145930566061L;

    public ResourceDetail detail;
    public ExclusiveDetail exclusive;
    public int svipOnly;
    /** Set by the page, not sent: where its chapters start (1: an ebook's) and whether it refreshes one on screen. */
    public transient long listenPos;
    public transient boolean refreshDetail;
}
