/*
 * Represents a display tag by its name, background colour and int type code, and defines the code
 * values the app recognises. The constants fall into groups: tag type codes from 1 to 29,
 * post-purchase codes from 50 to 52, position priority codes from -999 to 1, and reading-related
 * codes from 101 to 123. Each predicate tests only the type field against a fixed set of codes, so
 * any code outside that set gives false.
 */
package dalsanex.ixrovik.commonlib.basedata;

/**
 * 标签实体对象
 */
public class TagItem extends BaseModel {

    private static final long serialVersionUID = -2339389027615275995L;
    public static final int TAG_BOUTIQUE = 1; // 精品
    public static final int TAG_MARKETING = 7; // 营销
    public static final int TAG_ALLUSER_TIME_LIMIT = 3; // 所有用户限时免费
    public static final int TAG_VIP_STACK_ROOM = 4; // VIP 囤货专享
    public static final int TAG_VIP_DISCOUNT = 21; // VIP 折扣
    public static final int TAG_VIP_TIME_LIMIT = 2;//VIP 限时免费
    public static final int TAG_VIP_WHOLE_FORESTALL = 5; // VIP 全本抢购
    public static final int TAG_VIP_CHAPTER_FIRST = 6; // VIP 章节抢购
    public static final int TAG_MARKETING_SHARE_FREE = 9; // 分享免费领取整本
    public static final int TAG_MARKETING_ANOTHER_FREE = 10; // 送您一本免费新书
    public static final int TAG_MARKETING_BUY_LESS = 8;
    public static final int TAG_MARKETING_TICKET = 11; // 赠送月票
    public static final int TAG_MARKETING_RED_PACKET = 12; // 领取现金红包
    public static final int TAG_SUPPORT_BUY_BY_SUBSCRIBE = 23; // 支持定阅
    public static final int TAG_MARKETING_GROUP_PURCHASE = 13; // 拼团推荐
    public static final int TAG_SUPPORT_LISTEN_NOTES = 22; // 支持笔记
    public static final int TAG_ALONG = 25; // 网文穿插有声
    public static final int TAG_HIFI = 24;

    public static final int TAG_BOUGHT_SHARE_FREE = 51; // 购买后 分享免费领取
    public static final int TAG_BOUGHT_GIFT_FREE = 52; // 购买后 续订赠同库
    public static final int TAG_BOUGHT_GROUP_PURCHASE = 50; // 购买后 邀请拼团
    public static final int TAG_POSITION_PRIORITY_TYPE = -999; // 业务方指定标签的展示位置

    /**
     * Priority codes overlap other codes: TAG_POSITION_PRIORITY_SECOND equals TAG_BOUTIQUE at 1,
     * so a bare value does not show which set it belongs to.
     */
    public static final int TAG_POSITION_PRIORITY_FIRST_NO_VIP = -5; // 不依赖会员，作为阅读最高优先级标签
    public static final int TAG_POSITION_PRIORITY_SECOND_NO_VIP = -6; // 不依赖会员，作为阅读第二优先级标签
    public static final int TAG_POSITION_PRIORITY_FIRST_NO_BOUTIQUE = -3; // 不依赖精品，作为阅读最高优先级标签
    public static final int TAG_POSITION_PRIORITY_SECOND_NO_BOUTIQUE = -4; // 不依赖精品，作为阅读第二优先级标签
    public static final int TAG_POSITION_PRIORITY_FIRST_NO_LIMIT = -7;    // 不依赖付费，作为阅读最高优先级
    public static final int TAG_POSITION_PRIORITY_SECOND_NO_LIMIT = -8;   // 不依赖付费，作为阅读次优先级
    public static final int TAG_POSITION_PRIORITY_FIRST = 0; // 作为阅读首优先级
    public static final int TAG_POSITION_PRIORITY_SECOND = 1; // 作为阅读次优先级

    public static final int TAG_READ_VIP_DISCOUNT = 110; // VIP阅读会员折扣标签处理，可选可忽略
    public static final int TAG_READ_SUPPORT_LISTEN_NOTE = 111;
    public static final int TAG_READ_FREE = 122; // 阅读首免
    public static final int TAG_READ_MARKETING = 120; // 阅读营销
    public static final int TAG_READ_MARKETING_BUY_LESS = 121; // 阅读营销-惜卖营销
    public static final int TAG_READ_FREE_LIMIT = 101; // 免费精品标签处理，可选可忽略
    public static final int TAG_READ_FREE_LIMIT_VIP = 123; // VIP阅读免费标签处理，可选可忽略
    public static final int TAG_READ_OFFERS = 102; // 供稿标签处理，可选可忽略
    public static final int TAG_READ_HOT = 103; // 火爆标签处理，可选可忽略
    public static final int TAG_READ_POTENTIAL = 104; // 潜力标签处理，可选可忽略
    public static final int TAG_READ_GOD = 105; // 业务方自定义标签处理，可选可忽略

    /**
     * These fields are public and also have setters, so both paths write the same state that the
     * predicates below read.
     */
    public String name;
    public String bgColor;
    public int type;


    public String getBgColor() {
        return bgColor;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Card tags of the feed that no code above names; the values are the app's own, and the
     * backend's data uses them.
     */
    public static final int TAG_NEW_RES = 26; // 新书
    public static final int TAG_FIRST_PUBLISH = 27; // 首发
    public static final int TAG_EXCLUSIVE = 28; // 超级会员优享
    public static final int TAG_EXCLUSIVE_LIMIT = 29; // 超级会员限免

    public boolean isBoutiqueType() {
        return type == TAG_BOUTIQUE;
    }

    /**
     * Five codes count as VIP: 2, 4, 5, 6 and 21. The reading codes 110 and 123 are not included,
     * so a type of 21 gives true and a type of 110 gives false.
     */
    public boolean isVipType() {
        return type == TAG_VIP_TIME_LIMIT || type == TAG_VIP_STACK_ROOM || type == TAG_VIP_DISCOUNT
                || type == TAG_VIP_WHOLE_FORESTALL || type == TAG_VIP_CHAPTER_FIRST;
    }

    /**
     * Matches only 3, the all-user limit; the VIP time limit code 2 is matched by isVipType
     * instead.
     */
    public boolean isLimitType() {
        return type == TAG_ALLUSER_TIME_LIMIT;
    }

    /**
     * Only code 7 counts, so the other marketing codes 8 to 13 and 120 to 121 give false.
     */
    public boolean isOperationTag() {
        return type == TAG_MARKETING;
    }

    /**
     * These four checks cover the feed card codes 26 to 29, one code each.
     */
    public boolean isNewResTag() {
        return type == TAG_NEW_RES;
    }

    public boolean isFirstPublishTag() {
        return type == TAG_FIRST_PUBLISH;
    }

    public boolean isExclusiveTag() {
        return type == TAG_EXCLUSIVE;
    }

    public boolean isExclusiveLimitTag() {
        return type == TAG_EXCLUSIVE_LIMIT;
    }
}
