package uistatebinding

/** The state binder under the package the short-video view model imports. */
typealias UIStateBinder = uistate.UIStateBinder
