package com.lordaren.rif.config.download;

import com.lordaren.rif.config.Config;

/**
 * Settings of the download service.
 */
public interface DownloadConfig extends Config {
    /** User-Agent sent with downloads; null keeps the default one. */
    String getUserAgent();
}
