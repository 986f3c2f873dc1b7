package connectivity

/** The network check under this package's name (see network.NetworkMonitor). */
typealias NetworkMonitor = network.NetworkMonitor
