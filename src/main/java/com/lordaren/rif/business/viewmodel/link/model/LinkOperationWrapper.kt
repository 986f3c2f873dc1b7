/*
 * Carries an anchor-link dialog status code and a logo URL. The no-arg constructor leaves
 * STATE_SHOW_LIST and an empty URL, and the two-arg constructor then overwrites both.
 */
package com.lordaren.rif.business.viewmodel.link.model

import com.lordaren.rif.config.AppBuildConfig

class LinkOperationWrapper {

    @AnchorLinkDialogStatus
    var state: Int = AnchorLinkDialogStatus.STATE_SHOW_LIST
    var logoUrl: String = ""

    constructor()

    constructor(
        @AnchorLinkDialogStatus state: Int, logoUrl: String
    ) : this() {
        this.state = state
        this.logoUrl = logoUrl
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("LinkOperationWrapper:")
        sb.append("state:" + state + ", ")
        // The logo URL is printed only in debug builds.
        if (AppBuildConfig.DEBUG) {
            sb.append("logo:" + logoUrl)
        }

        return sb.toString()
    }
}
