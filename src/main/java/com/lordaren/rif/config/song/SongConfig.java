package com.lordaren.rif.config.song;

import com.lordaren.rif.config.Config;

/**
 * Settings of the accompaniment cache.
 */
public interface SongConfig extends Config {
    long getAccompanyCacheLimit();
}
