// Stand-in for the live server's protocol structure CreateRoomAvailableRsp (whether a show may be opened, and the show already open): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class CreateRoomAvailableRsp extends JceStruct {
    public int emStatus = 0;
    public ShowInfo stShowInfo = null;
    public RoomUserInfo stUserInfo = null;
    public ImInfo stImInfo = null;
    public proto_public_webapp.RtcInfo stRtcInfo = null;
}
