// Stand-in for the live server's protocol structure GetAnchorInfoRsp (the show's anchor): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class GetAnchorInfoRsp extends JceStruct {
    public RoomUserInfo stAnchor = null;
    public String strLabel = "";
    public boolean bHasFollow = false;
}
