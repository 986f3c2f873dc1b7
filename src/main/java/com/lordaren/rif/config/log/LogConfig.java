package com.lordaren.rif.config.log;

import com.lordaren.rif.config.Config;

/**
 * Settings of the log service.
 */
public interface LogConfig extends Config {
    /** Debug builds log at VERBOSE, others at INFO. */
    boolean isDebug();
}
