package com.lordaren.rif.config.appinfo;

import com.lordaren.rif.config.Config;

/**
 * Device and install information the host app supplies.
 */
public interface AppInfoConfig extends Config {
    String getInstallChannel();

    String getImei();

    String getOaid();

    String getVaid();

    String getAaid();

    String getQimei();

    String getUdid();

    int getPlatformId();
}
