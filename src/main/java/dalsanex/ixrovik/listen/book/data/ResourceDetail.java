package dalsanex.ixrovik.listen.book.data;

import java.io.Serializable;
import java.util.List;

import dalsanex.ixrovik.commonlib.basedata.TTSRefInfo;
import dalsanex.ixrovik.commonlib.basedata.TagItem;

/**
 * Detail of a book or program as the server sends it; BookDetail adds the book's own fields.
 */
public class ResourceDetail implements Serializable {
    private static final long serialVersionUID = -5265817329371408542L;

    public long id;
    public String name;
    public String shortName;
    /** The cover, name and short name the user's props gave the resource; empty when none. */
    public String userPropsBookCover;
    public String userPropsBookName;
    public String userPropsShortBookName;
    public String cover;
    public String bestCover;
    public String announcer;
    public String author;
    public String desc;
    public String type;
    public long typeId;
    public long fatherTypeId;
    public String fatherTypeName;
    public int sort;
    public int sections;
    public int publishType;
    public int albumType;
    public int state;
    public int svip;
    public int rewarded;
    public int isSend;
    public long cantDown;
    public int commentControlType;
    public int advertControlType;
    public int commentCount;
    public String commentMean;
    public long collectionCount;
    public long play;
    public long updateTime;
    public long strategy;
    public long freeEndTime;
    public int showFreeEndTime;
    public int onlineState;
    public long offlineTime;
    public int waitOffline;
    public long totalStdSize;
    public int receiveResourceUpdate;
    public int openingDuration;
    public int endingDuration;
    public long tmeId;
    public String traceId;
    public int ttsType;
    public TTSRefInfo ttsRef;
    public EntityPrice priceInfo;
    /** 1 or 2: copyright keeps the resource from being listened to (2: none of it). */
    public int cantListen;
    public int tmeType;
    /** The ranking the detail's label row names, and where it leads. */
    public String rankingInfo;
    public String rankingTarget;
    public String extInfo;
    public List<DetailExtraInfo> extraInfos;
    public List<TagItem> tags;
    public List<BaseLabelItem> labels;
    public List<AnnouncerInfo> users;
    /** The rankings the resource stands in (the player's cover shows them). */
    public List<DetailRankInfo> rankingList;

    /** The id of the text this resource reads; only a book has one. */
    public long getReadId() {
        return 0;
    }
}
