package com.lordaren.rif.client.core.room.vm

import com.lordaren.rif.service.network.NetworkCase
import proto_room_feed.GetSlideShowListReq
import proto_room_feed.GetSlideShowListRsp

/**
 * The room pager's slide feed: one page of shows a request.
 */
class RoomFeedService : NetworkCase<GetSlideShowListReq, GetSlideShowListRsp>(
    "*.rif.room_feed.get_slide_show_list", GetSlideShowListRsp::class.java
)
