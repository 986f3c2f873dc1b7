// Stand-in for the live server's protocol structure GetSlideShowListRsp (one page of feeds and
// whether more follow): a plain field holder that the JSON codec writes and reads.
package proto_room_feed;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetSlideShowListRsp extends JceStruct {
    public ArrayList<FeedItem> vctFeeds = null;
    public boolean bHasMore = false;
}
