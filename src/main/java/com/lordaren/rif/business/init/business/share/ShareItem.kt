package com.lordaren.rif.business.init.business.share

/**
 * The outcome of one share: whether it went out, the channel it went to, and the error when it
 * did not.
 */
data class ShareItem(val isSuccess: Boolean, val type: Int, val error: String? = null)
