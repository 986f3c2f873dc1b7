/*
 * Contract for a room header module: one request for contribution data, one anchor refresh, and
 * setters that push guest, VIP, heat, gift and rank values to TopInfoListener instances.
 */
package com.lordaren.rif.business.module.topinfo

import com.lordaren.rif.framework.module.ListenableModule
import com.lordaren.rif.framework.module.ModuleListener

import proto_room.AudienceRank

interface ITopInfoModule: ListenableModule<TopInfoListener> {

    fun requestContributionInfo()

    fun updateAnchorInfo()

    fun updateGuestNum(num: Long)

    fun updateHeatOrGiftValue(heat: Long, gift: Long)

    fun updateSendGiftRank(info: AudienceRank)

    fun updateVipNum(num: Long)

    override fun addListener(listener: TopInfoListener)

    override fun removeListener(listener: TopInfoListener)

}
