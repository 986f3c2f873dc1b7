package dalsanex.ixrovik.listen.book.data;

import java.io.Serializable;

/** A resource the detail page recommends beside its own: id, name, cover and entity type. */
public class ResourceItem implements Serializable {
    private static final long serialVersionUID = -4480386185738163001L;

    public long id;
    public String name;
    public String cover;
    public String announcer;
    public int entityType;
}
