package dalsanex.ixrovik.lib.download.entity;

import dalsanex.ixrovik.dns.DnsExtData;

/**
 * A download task as it is handed to the download service: the record to keep, and for a song the
 * song id it is downloaded under ({@link #musicRadioSongId}, which is then its missionId).
 */
public class DownloadAudioBean extends DownloadAudioRecord {
    private String musicRadioSongId = "";
    private DnsExtData dnsExtData = new DnsExtData();

    public DnsExtData getDnsExtData() {
        return dnsExtData;
    }

    public void setDnsExtData(DnsExtData dnsExtData) {
        this.dnsExtData = dnsExtData;
    }

    public String getMusicRadioSongId() {
        return musicRadioSongId;
    }

    public void setMusicRadioSongId(String musicRadioSongId) {
        this.musicRadioSongId = musicRadioSongId;
    }

    /** The missionId of a chapter: "parentType_parentId_chapterId". */
    public static String createMissionId(int parentType, long parentId, long chapterId) {
        return parentType + "_" + parentId + "_" + chapterId;
    }
}
