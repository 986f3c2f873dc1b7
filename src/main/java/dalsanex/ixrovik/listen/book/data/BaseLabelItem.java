package dalsanex.ixrovik.listen.book.data;

import java.io.Serializable;

/** A label a resource carries (an actor, a theme): its id and name. */
public class BaseLabelItem implements Serializable {
    private static final long serialVersionUID = -2315528170474451107L;

    public long id;
    public String name;
}
