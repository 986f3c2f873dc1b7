package dalsanex.ixrovik.lib.hippy.event

/** The Hippy flying page asks to close; [identifyCode] names its host view, [manualClose] the user closed it. */
class CloseFlyingPageEvent(val identifyCode: Int, val manualClose: Boolean = false)
