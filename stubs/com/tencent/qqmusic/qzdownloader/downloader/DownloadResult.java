// Stand-in for the maker's downloader library (not served): the outcome of one download.
package com.tencent.qqmusic.qzdownloader.downloader;

public class DownloadResult {
    private final String url;
    private final String path;
    private final int httpCode;
    private final String error;

    public DownloadResult(String url, String path, int httpCode, String error) {
        this.url = url;
        this.path = path;
        this.httpCode = httpCode;
        this.error = error;
    }

    public String getUrl() { return url; }
    public String getPath() { return path; }
    public int getHttpCode() { return httpCode; }
    public String getError() { return error; }
}
