package pageevent

/** The page-event handles, under the names the dialog container imports. */
typealias PageEventManager = pa.PageEventManager
typealias PageEventHandler = pa.PageEventHandle
typealias FragmentEvent = e1.FragmentEvent
typealias AbstractTabIndicatorAdapter = e1.AbstractTabIndicatorAdapter
