/*
 * Copies the has-more flag and pass-back string from a SimplePassBack response, which form the
 * paging state of a candidate list.
 */
package com.lordaren.rif.business.module.gamecenter.model

import proto_public_webapp.SimplePassBack

class CandidateListPageInfo {

    var hasMore: Boolean = false
    var strPassBack: String = ""

    companion object {
        fun obtain(pageInfo: SimplePassBack): CandidateListPageInfo {
            val pageObj = CandidateListPageInfo()
            pageObj.hasMore = pageInfo.bHasMore
            pageObj.strPassBack = pageInfo.strPassBack
            return pageObj
        }
    }
}
