// Stand-in for the live server's protocol structure JoinRoomRsp (the joined show): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class JoinRoomRsp extends JceStruct {
    public ShowInfo stShowInfo = null;
    public RoomUserInfo stUserInfo = null;
    public ImInfo stImInfo = null;
    public proto_public_webapp.RtcInfo stRtcInfo = null;
    public CdnInfo stCdnInfo = null;
}
