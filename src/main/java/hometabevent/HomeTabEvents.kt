package hometabevent

/** Posted when a home tab is picked. */
class HomeTabEvent(val tabIndex: Int)

/** The network state a page reports: 1 without a network, 0 with one. */
class NetworkStateEvent(val state: Int)
