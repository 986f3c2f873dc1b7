package stateservice

/** The page-state binder ([uistate.UIStateBinder]) under the name the radio list imports. */
typealias UIStateBinder = uistate.UIStateBinder
