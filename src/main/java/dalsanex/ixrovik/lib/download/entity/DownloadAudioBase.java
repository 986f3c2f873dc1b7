/*
 * Holds the fields that a downloaded audio and its parent share, as a plain bean with no logic:
 * each private field has one getter and one setter, and the setter stores whatever it is given,
 * null included. Text fields start as empty strings and numbers at zero, so a bean that was never
 * filled reads empty rather than null. Subclasses reach the fields only through these accessors.
 */
package dalsanex.ixrovik.lib.download.entity;

/**
 * What a downloaded audio ({@link DownloadAudioRecord}) and its book or program
 * ({@link DownloadAudioParent}) both hold: the parent's fields, the state and the size.
 */
public abstract class DownloadAudioBase {
    /**
     * Starts empty, so a bean whose key was never set carries an empty string, not null.
     */
    private String missionId = "";
    private long parentId;
    private String parentName = "";
    private String shortName = "";
    private String parentCover = "";
    private int type;
    private String announcer = "";
    private int sections;
    private String audioCover = "";
    private int status;
    /**
     * Setting flag never changes status, and setting status never changes flag.
     */
    private int flag;
    private int albumType;
    /**
     * Read and written both through geteKey/seteKey and through DownloadAudioRecord's
     * getEKey/setEKey, which forward here, so both spellings share this one value.
     */
    private String eKey = "";
    /**
     * Stored as set; this class adds nothing up itself.
     */
    private long totalSize;

    public String getMissionId() {
        return missionId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getParentCover() {
        return parentCover;
    }

    public void setParentCover(String parentCover) {
        this.parentCover = parentCover;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(String announcer) {
        this.announcer = announcer;
    }

    public int getSections() {
        return sections;
    }

    public void setSections(int sections) {
        this.sections = sections;
    }

    public String getAudioCover() {
        return audioCover;
    }

    public void setAudioCover(String audioCover) {
        this.audioCover = audioCover;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public String geteKey() {
        return eKey;
    }

    public void seteKey(String eKey) {
        this.eKey = eKey;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
