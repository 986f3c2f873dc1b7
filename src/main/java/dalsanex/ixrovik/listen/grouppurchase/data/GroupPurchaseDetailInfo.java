package dalsanex.ixrovik.listen.grouppurchase.data;

import java.io.Serializable;
import java.util.List;

import dalsanex.ixrovik.basedata.BaseModel;

/**
 * One group purchase: the resource it buys, the members it needs and has, its state (1 open,
 * 2 done, else failed), the time left in ms while open, and the members who joined it.
 */
public class GroupPurchaseDetailInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    private long groupPurchaseId;
    private long entityId;
    private int entityType;
    private String entityName;
    private String cover;
    private int userNum;
    private int joinNum;
    private int groupStatus;
    private long remainTime;
    private List<Item> userList;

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

    public int getUserNum() {
        return userNum;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public int getGroupStatus() {
        return groupStatus;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public List<Item> getUserList() {
        return userList;
    }

    /** A member of the group: head picture, nick, pay state text, whether they started it (1), and when they joined. */
    public static class Item implements Serializable {
        private static final long serialVersionUID = 1L;

        private String cover;
        private String userNick;
        private String userState;
        private int isCreator;
        private long createTime;

        public String getCover() {
            return cover;
        }

        public String getUserNick() {
            return userNick;
        }

        public String getUserState() {
            return userState;
        }

        public int getIsCreator() {
            return isCreator;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
