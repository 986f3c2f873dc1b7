/*
 * Extends the shared fields with the ones that belong to a single audio: its ids, name, address
 * and file path, payment and encryption values, download size and times. Like its base it is a
 * plain bean with one getter and one setter per field and no checks. Text fields start empty and
 * numbers at zero, except id, which starts at -1. The only accessors that do more than read or
 * write their own field are getEKey and setEKey, which forward to the base.
 */
package dalsanex.ixrovik.lib.download.entity;

/**
 * One downloaded (or downloading) audio: a chapter of a book or program (missionId
 * "parentType_parentId_chapterId", see {@link DownloadAudioBean#createMissionId}) or a song (missionId
 * the song id, no '_'). {@link #flag} is the download state: 10601 waiting, 10602 downloading,
 * 10603 paused, 10605 done, 10606 failed. Kept by the download database, one row per missionId.
 */
public class DownloadAudioRecord extends DownloadAudioBase {
    /**
     * Starts at -1, unlike every other number here, so a record whose id was never set reads -1
     * rather than 0.
     */
    private int id = -1;
    /**
     * A long, while id is an int; the two are separate numbers and neither is derived from the
     * other.
     */
    private long audioId;
    private String audioName = "";
    private int audioSection;
    private String audioUrl = "";
    private String audioPath = "";
    private long audioStrategy;
    private int payType;
    /**
     * Kept apart from the base's totalSize; neither setter updates the other.
     */
    private long downloadSize;
    /**
     * An int, not a boolean, so values other than 0 and 1 are stored as given.
     */
    private int isChunked;
    private long timestep;
    private long playTime;
    private int encrypt;
    /**
     * Set separately from audioName; neither setter fills in the other.
     */
    private String encryptAudioName = "";
    /**
     * accountUserId and payUserId are separate fields; setting one leaves the other as it was.
     */
    private String accountUserId = "";
    private String payUserId = "";
    /**
     * Spelled unlike DownloadAudioParent's compilationExtraInfo; they are separate fields, and
     * neither class copies one into the other.
     */
    private String compilatonExtraInfo = "";
    private long vipPriorityEndTime;
    private int qualityType;
    private boolean isOfflineBook;
    private int needCostTime;
    private long offlineTime;
    private long tmeId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getAudioId() {
        return audioId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public int getAudioSection() {
        return audioSection;
    }

    public void setAudioSection(int audioSection) {
        this.audioSection = audioSection;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public long getAudioStrategy() {
        return audioStrategy;
    }

    public void setAudioStrategy(long audioStrategy) {
        this.audioStrategy = audioStrategy;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public int getIsChunked() {
        return isChunked;
    }

    public void setIsChunked(int isChunked) {
        this.isChunked = isChunked;
    }

    public long getTimestep() {
        return timestep;
    }

    public void setTimestep(long timestep) {
        this.timestep = timestep;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(int encrypt) {
        this.encrypt = encrypt;
    }

    public String getEncryptAudioName() {
        return encryptAudioName;
    }

    public void setEncryptAudioName(String encryptAudioName) {
        this.encryptAudioName = encryptAudioName;
    }

    public String getAccountUserId() {
        return accountUserId;
    }

    public void setAccountUserId(String accountUserId) {
        this.accountUserId = accountUserId;
    }

    public String getPayUserId() {
        return payUserId;
    }

    public void setPayUserId(String payUserId) {
        this.payUserId = payUserId;
    }

    public String getCompilatonExtraInfo() {
        return compilatonExtraInfo;
    }

    public void setCompilatonExtraInfo(String compilatonExtraInfo) {
        this.compilatonExtraInfo = compilatonExtraInfo;
    }

    /**
     * Forwards to the base's geteKey, so this name and geteKey always return the same value.
     */
    public String getEKey() {
        return geteKey();
    }

    /**
     * Writes through seteKey, null included, so the base field is the only copy.
     */
    public void setEKey(String eKey) {
        seteKey(eKey);
    }

    public long getVipPriorityEndTime() {
        return vipPriorityEndTime;
    }

    public void setVipPriorityEndTime(long vipPriorityEndTime) {
        this.vipPriorityEndTime = vipPriorityEndTime;
    }

    public int getQualityType() {
        return qualityType;
    }

    public void setQualityType(int qualityType) {
        this.qualityType = qualityType;
    }

    /**
     * Read through getIsOfflineBook; the class has no isOfflineBook() method.
     */
    public boolean getIsOfflineBook() {
        return isOfflineBook;
    }

    public void setIsOfflineBook(boolean isOfflineBook) {
        this.isOfflineBook = isOfflineBook;
    }

    public int getNeedCostTime() {
        return needCostTime;
    }

    public void setNeedCostTime(int needCostTime) {
        this.needCostTime = needCostTime;
    }

    public long getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(long offlineTime) {
        this.offlineTime = offlineTime;
    }

    public long getTmeId() {
        return tmeId;
    }

    public void setTmeId(long tmeId) {
        this.tmeId = tmeId;
    }
}
