/*
 * onDataUpdated signals a store change. onRankDataUpdated carries IM bubble lists.
 */
package com.lordaren.rif.business.module.rank

import com.lordaren.rif.framework.module.ModuleListener
import proto_bubble.BubbleInfo

interface RankListener : ModuleListener {

    fun onDataUpdated()

    fun onRankDataUpdated(list: List<BubbleInfo>)
}
