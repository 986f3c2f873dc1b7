package dalsanex.ixrovik.listen.search.ui.event

/** Asks the channel page that the user sees to scroll to its top and refresh. */
class FocusRefreshChannelEvent
