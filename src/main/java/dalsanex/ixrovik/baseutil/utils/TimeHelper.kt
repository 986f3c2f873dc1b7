package dalsanex.ixrovik.baseutil.utils

/** The server time (device clock plus the offset synced from server answers): [r2.ServerTime]. */
typealias TimeHelper = r2.ServerTime
