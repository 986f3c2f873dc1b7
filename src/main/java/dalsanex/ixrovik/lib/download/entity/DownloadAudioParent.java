package dalsanex.ixrovik.lib.download.entity;

/**
 * One book or program (a parent) of the download list: its fields come from its chapters' records
 * ({@link DownloadAudioRecord}, the newest one's), {@link #count} and {@link #totalSize} add them up,
 * and {@link #isDownloadIng} says whether one of its chapters is still to be done.
 */
public class DownloadAudioParent extends DownloadAudioBase {
    private int count;
    private String compilationExtraInfo = "";
    private boolean downloadIng;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCompilationExtraInfo() {
        return compilationExtraInfo;
    }

    public void setCompilationExtraInfo(String compilationExtraInfo) {
        this.compilationExtraInfo = compilationExtraInfo;
    }

    public boolean isDownloadIng() {
        return downloadIng;
    }

    public void setDownloadIng(boolean downloadIng) {
        this.downloadIng = downloadIng;
    }
}
