// Stand-in for the live server's protocol structure CellLive (a live show of the feed, with what
// a quick join needs): a plain field holder that the JSON codec writes and reads.
package proto_room_feed;

import com.qq.taf.jce.JceStruct;
import proto_public_webapp.RtcInfo;
import proto_room.CdnInfo;
import proto_room.ShowInfo;

public final class CellLive extends JceStruct {
    public ShowInfo stShowInfo = null;
    public CdnInfo stCdnInfo = null;
    public RtcInfo stRtcInfo = null;
}
