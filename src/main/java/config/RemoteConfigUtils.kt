package config

/** The remote-config values under this package's name (see remoteconfig.RemoteConfigUtils). */
typealias RemoteConfigUtils = remoteconfig.RemoteConfigUtils
