package com.lordaren.rif.config.resource;

import com.lordaren.rif.config.Config;

/**
 * Settings of the resource provider.
 */
public interface ResourceConfig extends Config {
    /** True downloads the resource packages right after the provider starts. */
    boolean downloadAfterBoot();
}
