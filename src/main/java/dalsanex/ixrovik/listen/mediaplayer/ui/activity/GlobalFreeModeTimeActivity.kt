package dalsanex.ixrovik.listen.mediaplayer.ui.activity

import dalsanex.ixrovik.commonlib.baseui.BaseActivity

/**
 * The free-listening gift-time page. No route of this build opens it; the free-listening experience
 * card only asks whether it is the page on top (then it keeps its own dialog away).
 */
class GlobalFreeModeTimeActivity : BaseActivity()
