package dalsanex.ixrovik.mediaplayer.base;

import java.io.Serializable;
import java.util.HashMap;

import dalsanex.ixrovik.dns.DnsExtData;

/**
 * One entry of the play queue: the address to play (filled by the path interceptors when null), its type
 * (1 a book chapter, 2 a programme chapter, 3 a local file) and the item it stands for, such as a chapter.
 */
public class MusicItem<T> implements Serializable {
    private String playUrl;
    private int dataType;
    private T data;
    private long totalTime;
    private final HashMap<String, Object> extraMap = new HashMap<>();
    private final DnsExtData dnsExtData = new DnsExtData();
    private transient PlayPathSource playPathSource;
    /** The entrance type the play was clicked from; null when none was recorded. */
    private transient Integer tempClickEntranceType;
    /** What the item is run through the steps for: "preLoad" for a preload, null for a play. */
    private transient String type;

    public MusicItem(String playUrl, int dataType, T data) {
        this.playUrl = playUrl;
        this.dataType = dataType;
        this.data = data;
    }

    /**
     * Whether the item is a music-radio song: the chapter it stands for says so.
     */
    public boolean isMusicRadioType() {
        return data instanceof dalsanex.ixrovik.listen.book.data.ResourceChapterItem
                && ((dalsanex.ixrovik.listen.book.data.ResourceChapterItem) data).isMusicRadioType();
    }

    /**
     * Whether the item is a song of a new music radio: the chapter it stands for says so.
     */
    public boolean isNewMusicRadioType() {
        return data instanceof dalsanex.ixrovik.listen.book.data.ResourceChapterItem
                && ((dalsanex.ixrovik.listen.book.data.ResourceChapterItem) data).isNewMusicRadioType();
    }

    /**
     * Whether the item is a song of the music charts: a music-radio song that is not of a new music radio.
     */
    public boolean isRankMusicType() {
        return isMusicRadioType() && !isNewMusicRadioType();
    }

    /**
     * Whether the item is a song (a music-radio one) rather than a book or program chapter.
     */
    public boolean isLrMusicType() {
        return isMusicRadioType();
    }

    public boolean isChildrenRadioType() {
        return data instanceof dalsanex.ixrovik.listen.book.data.ResourceChapterItem
                && ((dalsanex.ixrovik.listen.book.data.ResourceChapterItem) data).isChildrenRadioType();
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getTempClickEntranceType() {
        return tempClickEntranceType;
    }

    public void setTempClickEntranceType(Integer tempClickEntranceType) {
        this.tempClickEntranceType = tempClickEntranceType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public int getDataType() {
        return dataType;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Duration in ms once known, 0 before.
     */
    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public HashMap<String, Object> getExtraMap() {
        return extraMap;
    }

    /**
     * The DNS data of this item's address: the domains it may be fetched from.
     */
    public DnsExtData getDnsExtData() {
        return dnsExtData;
    }

    /**
     * Where the play path comes from when the item has no address; null when the item has none.
     */
    public PlayPathSource getPlayPathSource() {
        return playPathSource;
    }

    public void setPlayPathSource(PlayPathSource playPathSource) {
        this.playPathSource = playPathSource;
    }
}
