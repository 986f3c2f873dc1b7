package com.lordaren.rif.config.network;

import com.lordaren.rif.config.Config;

/**
 * Settings of the network service.
 */
public interface NetworkConfig extends Config {
    String getTmeAppId();

    int getNetworkAppId();

    int getWnsTokenType();

    /** Prefix of every command name sent over WNS. */
    String getWnsProtocolPrefix();

    boolean isTestEnv();

    /** True lets a request go on when the account has expired. */
    default boolean ignoreAccountExpired() {
        return false;
    }

    /** True lets a request go on when no account is logged in. */
    default boolean ignoreNotLoggedIn() {
        return false;
    }
}
