package loadingstate

/** The loading state view, under the name the mine page's collect tab imports. */
typealias LoadingPlaceholder = stateview.LoadingStateView
