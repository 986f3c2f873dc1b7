// Stand-in for the live server's protocol structure GetSlideShowListReq (a page of the shows the
// room pager slides through): a plain field holder that the JSON codec writes and reads.
package proto_room_feed;

import com.qq.taf.jce.JceStruct;

public final class GetSlideShowListReq extends JceStruct {
    public int iPageNum = 0;
}
