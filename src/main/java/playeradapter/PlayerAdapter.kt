package playeradapter

/** The player engine a controller drives, under the package the cache components import. */
typealias PlayerAdapter = playercore.PlayerAdapter
