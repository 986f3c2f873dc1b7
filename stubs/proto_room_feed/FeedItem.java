// Stand-in for the live server's protocol structure of one feed: its type and the cell's JSON
// (type 1 is a live show, a CellLive): a plain field holder that the JSON codec writes and reads.
package proto_room_feed;

import com.qq.taf.jce.JceStruct;

public final class FeedItem extends JceStruct {
    public int emFeedTypeId = 0;
    public String cellInfo = "";
}
