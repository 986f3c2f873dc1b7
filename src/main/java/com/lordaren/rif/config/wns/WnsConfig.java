package com.lordaren.rif.config.wns;

import com.lordaren.rif.config.AppBuildConfig;
import com.lordaren.rif.config.Config;

/**
 * Settings of the WNS client; the version fields default to the build values set in
 * {@link AppBuildConfig}.
 */
public interface WnsConfig extends Config {
    int getClientType();

    int getAppId();

    String getTraceId();

    String getAppName();

    String getChannel();

    int getDebugDevId();

    String getDebugIp();

    int getDebugPort();

    default String getAppType() {
        return "android";
    }

    default int getBusinessType() {
        return getClientType();
    }

    default String getVersion() {
        return AppBuildConfig.INSTANCE.getVERSION_NAME();
    }

    default String getMainVersion() {
        String version = getVersion();
        int dot = version.indexOf('.', version.indexOf('.') + 1);
        return dot > 0 ? version.substring(0, dot) : version;
    }

    default String getBuild() {
        return String.valueOf(AppBuildConfig.INSTANCE.getVERSION_CODE());
    }

    default boolean getRelease() {
        return !AppBuildConfig.INSTANCE.getDEBUG();
    }

    /** Client identity string: app, version, build, release flag and channel. */
    default String getQua() {
        return "V1_AND_" + getAppName() + "_" + getVersion() + "_" + getBuild() + "_"
                + (getRelease() ? "R" : "D") + "_" + getChannel();
    }
}
