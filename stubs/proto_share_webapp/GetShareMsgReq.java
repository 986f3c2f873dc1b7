// Stand-in for the live servers' protocol structure GetShareMsgReq (asks what a show's share says): a plain field holder
// that the JSON codec writes and reads.
package proto_share_webapp;

import com.qq.taf.jce.JceStruct;

public final class GetShareMsgReq extends JceStruct {
    public int emPlatformId = 0;
    public String strShowId = "";
    public String strRoomId = "";
}
