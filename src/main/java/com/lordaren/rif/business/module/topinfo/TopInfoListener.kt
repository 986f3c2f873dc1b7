/*
 * Room header callbacks for anchor info, counts, heat and gift totals, gift rank and bubbles; each
 * has an empty default body, so implementers override only what they need.
 */
package com.lordaren.rif.business.module.topinfo

import com.lordaren.rif.framework.module.ModuleListener

import proto_bubble.BubbleInfo

import proto_room.AudienceRank
import proto_room.GetAnchorInfoRsp

interface TopInfoListener : ModuleListener {

    fun onRoomAnchorInfoUpdated(anchorInfo: GetAnchorInfoRsp) {}

    fun onRoomGuestNumUpdated(guestNum: Long) {}

    fun onRoomSendGiftRankUpdated(info: AudienceRank) {}

    fun onRoomVipNumUpdated(num: Long) {}

    fun onRoomHeatOrGiftValueUpdated(heat: Long, gift: Long) {}

    fun onRankDataReceived(list: List<BubbleInfo>) {}

}
