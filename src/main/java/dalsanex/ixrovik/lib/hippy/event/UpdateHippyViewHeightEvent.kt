package dalsanex.ixrovik.lib.hippy.event

/** The Hippy page in host view [identifyCode] laid out at [height] dp (0: it has nothing to show). */
class UpdateHippyViewHeightEvent(val identifyCode: Int, val height: Float?)
