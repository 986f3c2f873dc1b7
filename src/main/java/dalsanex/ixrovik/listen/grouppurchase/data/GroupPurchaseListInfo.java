package dalsanex.ixrovik.listen.grouppurchase.data;

import dalsanex.ixrovik.basedata.BaseModel;

/**
 * One group purchase of the user's "my group purchases" list: the resource it buys (entityType 1 a
 * book, 2 a program), who started it (type 1 the user, else the user joined it), the members it
 * needs and has, its state (1 open, 2 done, else failed) and, while open, the time left in ms.
 */
public class GroupPurchaseListInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long groupPurchaseId;
    private long entityId;
    private int entityType;
    private String entityName;
    private String cover;
    private int type;
    private int userNum;
    private int joinNum;
    private long createTime;
    private long remainTim;

    public long getGroupPurchaseId() {
        return groupPurchaseId;
    }

    public long getEntityId() {
        return entityId;
    }

    public int getEntityType() {
        return entityType;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getCover() {
        return cover;
    }

    public int getType() {
        return type;
    }

    public int getUserNum() {
        return userNum;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getRemainTim() {
        return remainTim;
    }

    public int getStatus() {
        return status;
    }
}
