/*
 * Holds the profile, credential, membership and counter data of one account as a Gson-mapped model
 * that extends BaseModel. Most members are plain getters and setters over private fields. A few
 * int flags are reduced to booleans by comparing them with 1, and isBindPhone checks whether phone
 * has text. SerializedName annotations tie several fields to JSON keys that differ from their
 * names. The third-party open ids are kept as a lazily created list of OpenIdInfo, and two static
 * helpers turn such a list into a JSON string and back.
 */
package dalsanex.ixrovik.commonlib.account;

import dalsanex.ixrovik.commonlib.basedata.BaseModel;
import dalsanex.ixrovik.commonlib.utils.StringUtil;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class User extends BaseModel {

    /**
     * When instances go through Java serialization, this id must stay the same for objects stored
     * earlier to load again; changing it makes that older data fail to read.
     */
    private static final long serialVersionUID = 2437226122578837630L;

    /**
     * These two follow codes line up with the flag checks below: isFollowed() and
     * isFollowedLogin() are true only when their field equals 1, the value of STATE_FOLLOWED.
     */
    public static final int STATE_FOLLOW = 0;
    public static final int STATE_FOLLOWED = 1;

    public static final int USER_TYPE_AUTHOR = 4; // 作者用户类型

    /**
     * Codes for vipType, in the order its field comment lists them; no method here compares
     * vipType with them, as getVipType returns the raw int.
     */
    public static final int VIP_TYPE_NOR = 0;
    public static final int VIP_TYPE_LOW_PRICE = 1;
    public static final int VIP_TYPE_EXPERIENCE = 2;

    /**
     * Gson fills this from either the userState key or the flag key, taking the last one parsed if
     * both appear, and writes it back under userState.
     */
    @SerializedName(value = "userState", alternate = "flag")
    private long userState; // 用户状态

    /** The features the account has on, one bit each (bit 0: global free listening). */
    private long userMode;

    /**
     * Returns the whole bit set unchanged, so a caller tests a feature by masking: a value of 5
     * (binary 101) has bit 0 set and (getUserMode() & 1L) != 0 is true, while 4 (binary 100) gives
     * false.
     */
    public long getUserMode() {
        return userMode;
    }

    private long userId; // id
    private String account;
    private String accessToken;
    private String loginKey;
    /**
     * Maps the lowercase JSON key nickname onto this field; under Gson's default naming it would
     * otherwise be read only from nickName.
     */
    @SerializedName("nickname")
    private String nickName; // 昵称
    private String cover; // 头像
    private String backCover;
    private String originCover;
    /**
     * Both decoration objects come from nested JSON objects and stay null when the key is missing,
     * so their getters can return null.
     */
    private dalsanex.ixrovik.basedata.account.EquippedHeadPicDecoration equippedHeadPicDecoration; // 挂饰
    private dalsanex.ixrovik.basedata.account.EquippedCommentBg equippedCommentBg;
    private long registerTime;
    private long createTime;
    private String description; // 描述
    private String shortRemark; // 简短描述
    private int sex; // 性别
    private String birthday; // 生日
    private int state;
    private int isV; // 加V
    private int isFollow;
    private int isFollowLogin;
    private int point; // 积分
    private String phone;
    private String email;
    private String uuid;
    private String areaIds; // 地区
    private String address;
    private int folderCount; // 收藏
    private int collectFolderCount; // 合辑收藏
    /**
     * Read from and written as defaultFolderId, so the JSON key differs from both the field name
     * and its getter and setter names.
     */
    @SerializedName("defaultFolderId")
    private long folderId; // 默认收藏目录

    /**
     * No SerializedName here, so Gson uses the field name as spelled, ablumnCount; renaming the
     * field changes the JSON key it maps to.
     */
    private int ablumnCount; // 专辑
    private int audioCount; // 声音
    private int videoCount; // 视频

    private int bbCount; // 主播BB
    private long postCount; // 帖子数
    private int collectionReadBookCount; // 收藏听书数
    private int buyReadBookCount; // 购买听书数

    private int attentionCount; // 关注数
    private int fansCount; // 粉丝数

    private String token;
    private String localAccountStr;

    private int vipType; // 0:普通用户 1:特价包月用户 2:体验包月用户
    private long vipExpireTime; // 会员到期时间
    private long vipBuyExpireTime; // 当前购买会员到期时间
    /**
     * Kept as text, unlike the long time fields around it, so no parsing or time arithmetic is
     * done on it here.
     */
    private String purchaseTime; // 购买时间
    private int vipBenefits; // vip权益

    private int npWxEnable;
    private int npWxSignStatus;
    private int npAliEnable;
    private int npAliSignStatus;
    private long nextUnlockTime; // 下一次解锁时间
    private int canNewbieGift;
    private int nextUnlockSectionNum; // 下次解锁章节数
    private int canUnlockSectionNum; // 可解锁章节数
    private int needAdvertSum; // 需要的广告总数
    private int needAdvertNum; // 需要的广告数

    private int subscribe;
    /**
     * May be null after deserialization or after a setOpenIds(null) call; getOpenIds replaces null
     * with an empty list.
     */
    private List<OpenIdInfo> openIds;
    private String encryptPhone; // 加密手机号
    private String ipArea; // ip地区
    private int ticketCount; // 月票数
    /**
     * Both values are float, so they hold single precision, about seven significant decimal
     * digits.
     */
    private float fcoin; // 付币
    private int showGuide; // 引导
    private float coinRatio; // 付币比例

    private int timeRemaining; // 剩余次数
    private int ticketBalance; // 月票余额
    private long serverTime; // 服务器时间
    private int recommendedSwitch; // 推荐开关
    private String lrid;
    /**
     * A single open id held apart from openIds; setting either one leaves the other untouched.
     */
    private String openId;

    private int subscribeStatus; // 订阅状态

    public int getAblumnCount() {
        return ablumnCount;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccount() {
        return account;
    }

    public String getAddress() {
        return address;
    }

    public String getAreaIds() {
        return areaIds;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public int getAudioCount() {
        return audioCount;
    }

    public String getBackCover() {
        return backCover;
    }

    public int getBbCount() {
        return bbCount;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getBuyReadBookCount() {
        return buyReadBookCount;
    }

    public int getCanNewbieGift() {
        return canNewbieGift;
    }

    public int getCanUnlockSectionNum() {
        return canUnlockSectionNum;
    }

    public float getCoinRatio() {
        return coinRatio;
    }

    public int getCollectFolderCount() {
        return collectFolderCount;
    }

    public int getCollectionReadBookCount() {
        return collectionReadBookCount;
    }

    public String getCover() {
        return cover;
    }

    public dalsanex.ixrovik.basedata.account.EquippedHeadPicDecoration getEquippedHeadPicDecoration() {
        return equippedHeadPicDecoration;
    }

    public dalsanex.ixrovik.basedata.account.EquippedCommentBg getEquippedCommentBg() {
        return equippedCommentBg;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getEncryptPhone() {
        return encryptPhone;
    }

    public int getFansCount() {
        return fansCount;
    }

    public float getFcoin() {
        return fcoin;
    }

    public int getFolderCount() {
        return folderCount;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getIpArea() {
        return ipArea;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public int getIsV() {
        return isV;
    }

    public String getLocalAccountStr() {
        return localAccountStr;
    }

    public String getLoginKey() {
        return loginKey;
    }

    public String getLrid() {
        return lrid;
    }

    public int getNeedAdvertNum() {
        return needAdvertNum;
    }

    public int getNeedAdvertSum() {
        return needAdvertSum;
    }

    public int getNextUnlockSectionNum() {
        return nextUnlockSectionNum;
    }

    public long getNextUnlockTime() {
        return nextUnlockTime;
    }

    public String getNickName() {
        return nickName;
    }

    public int getNpAliEnable() {
        return npAliEnable;
    }

    public int getNpAliSignStatus() {
        return npAliSignStatus;
    }

    public int getNpWxEnable() {
        return npWxEnable;
    }

    public int getNpWxSignStatus() {
        return npWxSignStatus;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOriginCover() {
        return originCover;
    }

    public String getPhone() {
        return phone;
    }

    public int getPoint() {
        return point;
    }

    public long getPostCount() {
        return postCount;
    }

    public String getPurchaseTime() {
        return purchaseTime;
    }

    public int getRecommendedSwitch() {
        return recommendedSwitch;
    }

    public long getServerTime() {
        return serverTime;
    }

    public int getSex() {
        return sex;
    }

    public String getShortRemark() {
        return shortRemark;
    }

    public int getShowGuide() {
        return showGuide;
    }

    public int getState() {
        return state;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    public int getTicketBalance() {
        return ticketBalance;
    }

    public int getTicketCount() {
        return ticketCount;
    }

    public int getTimeRemaining() {
        return timeRemaining;
    }

    public String getToken() {
        return token;
    }

    public long getUserId() {
        return userId;
    }

    public long getUserState() {
        return userState;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getVipBenefits() {
        return vipBenefits;
    }

    public long getVipBuyExpireTime() {
        return vipBuyExpireTime;
    }

    public long getVipExpireTime() {
        return vipExpireTime;
    }

    public int getVipType() {
        return vipType;
    }

    /**
     * Decides from phone alone through StringUtil.isNotEmpty; encryptPhone plays no part in the
     * result.
     */
    public boolean isBindPhone(){
        return StringUtil.isNotEmpty(phone);
    }

    /**
     * True only for the exact value 1; 0, 2 or any negative value gives false, while getIsFollow
     * still exposes the raw number.
     */
    public boolean isFollowed(){
        return isFollow == 1;
    }

    /**
     * Same test as isFollowed but on isFollowLogin, which has no getter or setter, so only
     * deserialization or reflection can set it and a new instance reports false.
     */
    public boolean isFollowedLogin(){
        return isFollowLogin ==1;
    }

    public void setAblumnCount(int ablumnCount) {
        this.ablumnCount = ablumnCount;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaIds(String areaIds) {
        this.areaIds = areaIds;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

    public void setBackCover(String backCover) {
        this.backCover = backCover;
    }

    public void setBbCount(int bbCount) {
        this.bbCount = bbCount;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBuyReadBookCount(int buyReadBookCount) {
        this.buyReadBookCount = buyReadBookCount;
    }

    public void setCanNewbieGift(int canNewbieGift) {
        this.canNewbieGift = canNewbieGift;
    }

    public void setCanUnlockSectionNum(int canUnlockSectionNum) {
        this.canUnlockSectionNum = canUnlockSectionNum;
    }

    public void setCoinRatio(float coinRatio) {
        this.coinRatio = coinRatio;
    }

    public void setCollectFolderCount(int collectFolderCount) {
        this.collectFolderCount = collectFolderCount;
    }

    public void setCollectionReadBookCount(int collectionReadBookCount) {
        this.collectionReadBookCount = collectionReadBookCount;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEncryptPhone(String encryptPhone) {
        this.encryptPhone = encryptPhone;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setFcoin(float fcoin) {
        this.fcoin = fcoin;
    }

    public void setFolderCount(int folderCount) {
        this.folderCount = folderCount;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public void setIpArea(String ipArea) {
        this.ipArea = ipArea;
    }

    /**
     * Passing STATE_FOLLOWED (1) makes isFollowed() return true; STATE_FOLLOW (0) or any other
     * value makes it false.
     */
    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsV(int isV) {
        this.isV = isV;
    }

    public void setLocalAccountStr(String localAccountStr) {
        this.localAccountStr = localAccountStr;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public void setLrid(String lrid) {
        this.lrid = lrid;
    }

    public void setNeedAdvertNum(int needAdvertNum) {
        this.needAdvertNum = needAdvertNum;
    }

    public void setNeedAdvertSum(int needAdvertSum) {
        this.needAdvertSum = needAdvertSum;
    }

    public void setNextUnlockSectionNum(int nextUnlockSectionNum) {
        this.nextUnlockSectionNum = nextUnlockSectionNum;
    }

    public void setNextUnlockTime(long nextUnlockTime) {
        this.nextUnlockTime = nextUnlockTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNpAliEnable(int npAliEnable) {
        this.npAliEnable = npAliEnable;
    }

    public void setNpAliSignStatus(int npAliSignStatus) {
        this.npAliSignStatus = npAliSignStatus;
    }

    public void setNpWxEnable(int npWxEnable) {
        this.npWxEnable = npWxEnable;
    }

    public void setNpWxSignStatus(int npWxSignStatus) {
        this.npWxSignStatus = npWxSignStatus;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOriginCover(String originCover) {
        this.originCover = originCover;
    }

    /**
     * Changes the result of isBindPhone, which reads this field.
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public void setPostCount(long postCount) {
        this.postCount = postCount;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setRecommendedSwitch(int recommendedSwitch) {
        this.recommendedSwitch = recommendedSwitch;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setShortRemark(String shortRemark) {
        this.shortRemark = shortRemark;
    }

    /**
     * showGudie() becomes true only when this is set to 1.
     */
    public void setShowGuide(int showGuide) {
        this.showGuide = showGuide;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    public void setTicketBalance(int ticketBalance) {
        this.ticketBalance = ticketBalance;
    }

    public void setTicketCount(int ticketCount) {
        this.ticketCount = ticketCount;
    }

    public void setTimeRemaining(int timeRemaining) {
        this.timeRemaining = timeRemaining;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserState(long userState) {
        this.userState = userState;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public void setVipBenefits(int vipBenefits) {
        this.vipBenefits = vipBenefits;
    }

    public void setVipBuyExpireTime(long vipBuyExpireTime) {
        this.vipBuyExpireTime = vipBuyExpireTime;
    }

    public void setVipExpireTime(long vipExpireTime) {
        this.vipExpireTime = vipExpireTime;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    /**
     * Same equality-with-1 test as isFollowed, applied to showGuide, while getShowGuide returns
     * the raw value.
     */
    public boolean showGudie() {
        return showGuide == 1;
    }

    /**
     * Creates and stores an empty ArrayList the first time it sees null, then returns the field
     * itself rather than a copy, so elements a caller adds stay in this User and go out with it
     * when Gson serializes the object.
     */
    public List<OpenIdInfo> getOpenIds() {
        if (openIds == null) {
            openIds = new ArrayList<>();
        }
        return openIds;
    }

    /**
     * Stores the given reference as is; passing null is allowed, and the next getOpenIds call
     * swaps it for a new empty list.
     */
    public void setOpenIds(List<OpenIdInfo> openIds) {
        this.openIds = openIds;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type List<OpenIdInfo> at run time, so
     * Gson builds OpenIdInfo elements rather than generic maps. A null string gives null,
     * malformed JSON makes Gson throw JsonSyntaxException, and each call creates a new Gson
     * instance.
     */
    public static List<OpenIdInfo> toOpenIdList(String str) {
        return new Gson().fromJson(str, new TypeToken<List<OpenIdInfo>>(){}.getType());
    }

    /**
     * Serializes each element as a JSON object keyed by its field names, such as openId and
     * thirdType, leaving out null fields under Gson's defaults; a null list gives the text null,
     * which toOpenIdList turns back into null.
     */
    public static String toOpenIdString(List<OpenIdInfo> list) {
        return new Gson().toJson(list);
    }

    /**
     * Gson fills these public fields by name from each object of an open id array; thirdType is
     * kept as a raw int with no constants defined here.
     */
    public static class OpenIdInfo extends BaseModel {
        public String openId;
        public int thirdType;
    }

    /**
     * Source-only retention discards this annotation at compile time; it has no elements and lists
     * no allowed values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FollowState {
    }
}
