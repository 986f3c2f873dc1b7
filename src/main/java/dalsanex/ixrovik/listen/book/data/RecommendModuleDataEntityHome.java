/*
 * Holds one item of the home page recommendation module as a mutable bean whose getters and
 * setters read and write the fields directly, with no checks or conversion. An instance is filled
 * either field by field after the no-argument constructor, or mostly in one step by the
 * 28-argument constructor. That constructor leaves the title, name, time, tag, button, cover1,
 * ranking and section fields at their Java defaults, so those must be set separately. No state is
 * shared and no call order is required.
 */
package dalsanex.ixrovik.listen.book.data;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.basedata.TagItem;

import java.util.List;

/**
 * 说明：首页推荐模块数据
 */
public class RecommendModuleDataEntityHome extends BaseModel {
    /**
     * When the class is serialized with Java serialization, this fixed value identifies the stream
     * format, so changing it makes instances written earlier unreadable.
     */
    private static final long serialVersionUID = 4733502522879381258L;

    /**
     * Both constants are candidate values for the type field, and the class itself never compares
     * against them. Because an int field starts at 0, an instance built with the no-argument
     * constructor that never calls setType reports DATA_TYPE_SAD.
     */
    public static final int DATA_TYPE_SAD = 0; // SAD数据
    public static final int DATA_TYPE_TENCENT = 1; // 腾讯广告

    /**
     * setType and the full constructor accept any int, so a value other than the two constants
     * above is stored as given.
     */
    private int type;
    private long id;
    private String url;
    private String name;
    private String cover; // 封面图
    private String desc;
    private String shortRecReason;
    private String nickName;
    private long strategy;
    /**
     * The list is kept by reference, not copied, and may be null until set.
     */
    private List<TagItem> tags;
    private long playCount;
    private long userCount;
    private long contentCount;
    private long entityCount; // 资源数量
    private long collectCount;
    private long flag;
    private String originCover;
    private int payType;
    private int estimatedSections;
    // 活动信息
    private int activityId;
    private int activityType;
    /**
     * No relation between discountPrice and price is enforced here. For example, a discountPrice
     * of 0 and a price of 0 are both simply the unset defaults.
     */
    private int discountPrice;
    private String subtractRule;
    private int price;
    private int tgtPublishType;
    private String entityName;
    /**
     * 组合资源类型
     */
    private int baseEntityType;
    private long entityId;

    /**
     * 标题
     */
    private String title;
    private String suiteName;
    /**
     * 书名
     */
    private String bookName;

    /**
     * 推荐类型
     */
    private int blockType;

    /**
     * Both values default to 0, and nothing checks that startTime is not after endTime.
     */
    private long startTime;
    private long endTime;

    private String tagName;

    private int ticketAmount;

    private int pt;

    // 按钮名称
    private String buttonName;

    private String cover1;

    /**
     * 排行榜信息
     */
    public String rankingInfo;

    private int section;

    public int getTgtPublishType() {
        return tgtPublishType;
    }

    public void setTgtPublishType(int tgtPublishType) {
        this.tgtPublishType = tgtPublishType;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getEstimatedSections() {
        return estimatedSections;
    }

    public void setEstimatedSections(int estimatedSections) {
        this.estimatedSections = estimatedSections;
    }

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getSubtractRule() {
        return subtractRule;
    }

    public void setSubtractRule(String subtractRule) {
        this.subtractRule = subtractRule;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOriginCover() {
        return originCover;
    }

    public void setOriginCover(String originCover) {
        this.originCover = originCover;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getShortRecReason() {
        return shortRecReason;
    }

    public void setShortRecReason(String shortRecReason) {
        this.shortRecReason = shortRecReason;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getStrategy() {
        return strategy;
    }

    public void setStrategy(long strategy) {
        this.strategy = strategy;
    }

    public List<TagItem> getTags() {
        return tags;
    }

    /**
     * Assigns the caller's list itself, so later changes the caller makes to that list show
     * through getTags.
     */
    public void setTags(List<TagItem> tags) {
        this.tags = tags;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public long getUserCount() {
        return userCount;
    }

    public void setUserCount(long userCount) {
        this.userCount = userCount;
    }

    public long getContentCount() {
        return contentCount;
    }

    public void setContentCount(long contentCount) {
        this.contentCount = contentCount;
    }

    public long getEntityCount() {
        return entityCount;
    }

    public void setEntityCount(long entityCount) {
        this.entityCount = entityCount;
    }

    public long getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(long collectCount) {
        this.collectCount = collectCount;
    }

    public long getFlag() {
        return flag;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    /**
     * Every field keeps its default (0 for numbers, null for strings and tags) until a setter
     * runs.
     */
    public RecommendModuleDataEntityHome() {
    }

    /**
     * The parameter order differs from the field order. payType comes after activityType, and
     * estimatedSections comes after price. Several neighbouring parameters are all int
     * (activityId, activityType, payType, discountPrice), so swapped arguments still compile and
     * silently land in the wrong field. Callers must follow this signature exactly.
     */
    public RecommendModuleDataEntityHome(int type, long id, String url, String name, String cover, String desc, String shortRecReason, String nickName, long strategy, List<TagItem> tags, long playCount, long userCount, long contentCount, long entityCount, long collectCount, long flag, String originCover, int activityId, int activityType, int payType, int discountPrice, String subtractRule, int price, int estimatedSections, String entityName, int tgtPublishType, int baseEntityType, long entityId) {
        this.type = type;
        this.id = id;
        this.url = url;
        this.name = name;
        this.cover = cover;
        this.desc = desc;
        this.shortRecReason = shortRecReason;
        this.nickName = nickName;
        this.strategy = strategy;
        this.tags = tags;
        this.playCount = playCount;
        this.userCount = userCount;
        this.contentCount = contentCount;
        this.entityCount = entityCount;
        this.collectCount = collectCount;
        this.flag = flag;
        this.originCover = originCover;
        this.activityId = activityId;
        this.activityType = activityType;
        this.payType = payType;
        this.discountPrice = discountPrice;
        this.subtractRule = subtractRule;
        this.price = price;
        this.estimatedSections = estimatedSections;
        this.entityName = entityName;
        this.tgtPublishType = tgtPublishType;
        // The parameter is named baseEntityType, but after this assignment the value is read back
        // through getEntityType, not a getBaseEntityType accessor.
        this.baseEntityType = baseEntityType;
        this.entityId = entityId;
    }

    /**
     * The accessor name does not match the field name. Renaming either the accessor or the field
     * changes how accessor-based and field-based mappers name the property.
     */
    public int getEntityType() {
        return baseEntityType;
    }

    public void setEntityType(int baseEntityType) {
        this.baseEntityType = baseEntityType;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getSuiteName() {
        return suiteName;
    }

    public void setSuiteName(String suiteName) {
        this.suiteName = suiteName;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getBlockType() {
        return blockType;
    }

    public void setBlockType(int blockType) {
        this.blockType = blockType;
    }

    public int getTicketAmount() {
        return ticketAmount;
    }

    public void setTicketAmount(int ticketAmount) {
        this.ticketAmount = ticketAmount;
    }

    public int getPt() {
        return pt;
    }

    public void setPt(int pt) {
        this.pt = pt;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public String getCover1() {
        return cover1;
    }

    public void setCover1(String cover1) {
        this.cover1 = cover1;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * The field is public, so code can also assign it directly without calling the setter. Both
     * routes change the same value, because no copy is kept.
     */
    public String getRankingInfo() {
        return rankingInfo;
    }

    public void setRankingInfo(String rankingInfo) {
        this.rankingInfo = rankingInfo;
    }

    /**
     * Defaults to 0 and is not set by either constructor, so only setSection gives it a value.
     */
    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
