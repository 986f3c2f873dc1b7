package dalsanex.ixrovik.lib.download.entity;

/**
 * One book or program (a parent) of the download list: its fields come from its chapters' records
 * ({@link DownloadAudioRecord}, the newest one's), {@link #count} and {@link #totalSize} add them up,
 * and {@link #isDownloadIng} says whether one of its chapters is still to be done.
 */
public class DownloadAudioParent {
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
    private int flag;
    private int count;
    private int albumType;
    private String compilationExtraInfo = "";
    private String eKey = "";
    private boolean downloadIng;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public String getCompilationExtraInfo() {
        return compilationExtraInfo;
    }

    public void setCompilationExtraInfo(String compilationExtraInfo) {
        this.compilationExtraInfo = compilationExtraInfo;
    }

    public String geteKey() {
        return eKey;
    }

    public void seteKey(String eKey) {
        this.eKey = eKey;
    }

    public boolean isDownloadIng() {
        return downloadIng;
    }

    public void setDownloadIng(boolean downloadIng) {
        this.downloadIng = downloadIng;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
