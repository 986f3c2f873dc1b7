package dalsanex.ixrovik.social.share.ui

import dalsanex.ixrovik.commonlib.baseui.BaseActivity

/** The share screen; the short video looks whether it is on top before it plays on. */
open class ClientShareActivity : BaseActivity()
