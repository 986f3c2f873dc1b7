package com.lordaren.rif.client.core.sign

/**
 * Whether the anchor has signed the live contract; when not, [url] is the page to sign it on.
 */
class ContractStatus private constructor(val isSigned: Boolean, val url: String?) {

    constructor(isSigned: Boolean) : this(isSigned, null)

    constructor(url: String?) : this(false, url)
}
