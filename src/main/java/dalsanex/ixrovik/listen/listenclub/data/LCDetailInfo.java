package dalsanex.ixrovik.listen.listenclub.data;

import java.io.Serializable;

/** A listen club (group) related to a resource: its id, name, cover and member count. */
public class LCDetailInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long groupId;
    public String groupName;
    public String cover;
    public long userCount;
}
