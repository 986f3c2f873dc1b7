package dalsanex.ixrovik.lib.aly

/** The remote-config values under the names the live pages read them by (see remoteconfig.RemoteConfigUtils). */
typealias OnlineConfig = remoteconfig.RemoteConfigUtils

typealias AlyConfig = remoteconfig.RemoteConfigUtils

typealias AlyUtils = remoteconfig.RemoteConfigUtils
