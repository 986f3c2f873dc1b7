/*
 * Pairs a PK operation state code with a logo URL; both are mutable and default to 0 and an empty
 * string when the no-argument constructor is used.
 */
package com.lordaren.rif.business.viewmodel.pk.model

import com.lordaren.rif.config.AppBuildConfig

class PKOperationWrapper {
    var state = 0
    var logoUrl = ""

    constructor()
    constructor(state: Int, logoUrl: String) {
        this.state = state
        this.logoUrl = logoUrl
    }

    override fun toString(): String {
        val s = StringBuilder("PKOperationWrapper:")
        s.append("state:$state, ")
        // The logo URL is added only in debug builds, so release output shows just the state.
        if (AppBuildConfig.DEBUG) {
            s.append("logo:$logoUrl")
        }
        return s.toString()
    }
}
