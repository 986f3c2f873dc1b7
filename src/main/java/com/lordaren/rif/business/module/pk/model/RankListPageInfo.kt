/*
 * Copies the has-more flag and the pass-back string from a paged response into a mutable holder
 * whose defaults are false and an empty string.
 */
package com.lordaren.rif.business.module.pk.model

import proto_public_webapp.SimplePassBack

class RankListPageInfo {
    var hasMore: Boolean = false
    var strPassBack: String = ""

    companion object {
        fun obtain(info: SimplePassBack): RankListPageInfo {
            return RankListPageInfo().apply {
                hasMore = info.bHasMore
                strPassBack = info.strPassBack
            }
        }
    }
}
