package lib.core.config.center

/** The remote config under the name the home tab helper imports. */
typealias ConfigCenter = remoteconfig.RemoteConfigUtils
