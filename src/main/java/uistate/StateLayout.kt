package uistate

/** The state layout under the package some files import. */
typealias StateLayout = stateview.StateLayout
