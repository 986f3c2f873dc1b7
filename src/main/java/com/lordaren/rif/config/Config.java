package com.lordaren.rif.config;

/**
 * Marker of the configuration interfaces the host app hands to {@link ConfigManager}.
 */
public interface Config {
}
