package placeholder

/** The loading state view, under the name the mine page's follow tab imports. */
typealias LoadingPlaceholder = stateview.LoadingStateView
