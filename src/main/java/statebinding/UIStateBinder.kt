package statebinding

/** The state binder, under the name the mine page's collect tab imports. */
typealias UIStateBinder = uistate.UIStateBinder
