package dalsanex.ixrovik.listen.book.data;

import java.io.Serializable;

/**
 * The detail page of a book or program as the server sends it: the resource's detail.
 */
public class ResourceDetailPageModel implements Serializable {
    private static final long serialVersionUID = 3318203145930566061L;

    public ResourceDetail detail;
}
