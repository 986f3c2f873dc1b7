package floatball

/** The earning ball shown or hidden, under the name the SVIP detail page subscribes to. */
typealias EarningFloatEvent = n9.EarningVisibilityEvent
