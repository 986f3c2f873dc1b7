package config

/** The remote-config values under the name the save-state helper reads them by (see remoteconfig.RemoteConfigUtils). */
typealias ConfigManager = remoteconfig.RemoteConfigUtils
