/*
 * Fills a model from BubbleInfo: null strings become empty, and iInterval 3 becomes duration 3000.
 */
package com.lordaren.rif.business.viewmodel.rank.model

import proto_bubble.BubbleInfo

fun<T: RankModel> T.from(info: BubbleInfo): T {
    icon = info.strIcon ?: ""
    content = info.strMsg ?: ""
    jumpLink = info.strLink ?: ""
    duration = info.iInterval * 1000
    return this
}
