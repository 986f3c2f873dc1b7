// Stand-in for the maker's downloader library (not served): the downloader's callbacks and the
// settings and log it is given.
package com.tencent.qqmusic.qzdownloader.downloader;

public interface Downloader {

    abstract class DownloadListener {
        public void onDownloadCanceled(String url) {
        }

        public abstract void onDownloadSucceed(String url, DownloadResult result);

        public abstract void onDownloadFailed(String url, DownloadResult result);

        public void onDownloadProgress(String url, long totalSize, long currentSize, long speed) {
        }
    }

    /** Settings of the downloader. */
    interface Config {
        /** User-Agent of the requests; null keeps the client's own. */
        String getUserAgent();
    }

    /** Where the downloader writes its log. */
    interface Log {
        void i(String tag, String msg);

        void e(String tag, String msg, Throwable tr);
    }
}
