package com.lordaren.rif.config.statistics;

import com.lordaren.rif.config.Config;

/**
 * Settings of the statistics reports.
 */
public interface StatisticsConfig extends Config {
    /** Account type put in each report. */
    int getAccountType();

    /** Platform put in each report. */
    long getPlatform();
}
