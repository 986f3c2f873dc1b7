package netstate

/** The no-network state under the name the SVIP comment tab imports. */
typealias NetErrorStateView = stateview.NetworkErrorStateView
