package dalsanex.ixrovik.listen.book.data;

import java.util.List;

import dalsanex.ixrovik.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.TagItem;

/**
 * One entity (book, program, song or upcoming release) of a listen-bar module as the server sends
 * it. Prices are in cents; isSubscribe is 1 while the user has reserved an upcoming release, whose
 * upComingTime is in seconds. operationTag and firstPublishTag are 1 when the title carries that tag.
 * The fields are public as well as having accessors, like the other server models.
 */
public class CommonModuleEntityInfo extends BaseModel {
    private static final long serialVersionUID = 1L;

    public long id;
    public String name;
    public int type;
    public String cover;
    public String dynamicCover;
    public String configBigCover;
    public String configTag;
    public String desc;
    public String shortRecReason;
    public String nickName;
    public List<TagItem> tags;
    public List<String> recInfos;
    public long recHot;
    public int payType;
    public int estimatedSections;
    public int price;
    public int discountPrice;
    public int activityType;
    public long activityId;
    public String subtractRule;
    public long entityId;
    public int entityType;
    public String entityName;
    public int sourceType;
    public int moduleSrcType;
    public int pt;
    public String url;
    public String recTraceId;
    public String eagleTf;
    public String songMid;
    public String songName;
    public String singerName;
    public String reservationId;
    public int isSubscribe;
    public long subscribeCount;
    public long upComingTime;
    public int operationTag;
    public int firstPublishTag;

    public boolean hasOperationTag() {
        return operationTag == 1;
    }

    public boolean hasFirstPublishTag() {
        return firstPublishTag == 1;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getCover() {
        return cover;
    }

    public String getNickName() {
        return nickName;
    }

    public List<TagItem> getTags() {
        return tags;
    }

    public int getPayType() {
        return payType;
    }

    public int getEstimatedSections() {
        return estimatedSections;
    }

    public int getPrice() {
        return price;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public int getActivityType() {
        return activityType;
    }

    public long getActivityId() {
        return activityId;
    }

    public String getSubtractRule() {
        return subtractRule;
    }

    public int getModuleSrcType() {
        return moduleSrcType;
    }
}
