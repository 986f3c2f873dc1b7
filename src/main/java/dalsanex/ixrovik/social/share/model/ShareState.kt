package dalsanex.ixrovik.social.share.model

import dalsanex.ixrovik.basedata.BaseModel

/**
 * The outcome of a share, posted on EventBus: 0 shared, 2 cancelled.
 */
data class ShareState(val state: Int) : BaseModel()
