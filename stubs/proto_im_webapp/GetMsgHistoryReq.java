// Stand-in for the live servers' protocol structure GetMsgHistoryReq (asks for a room's recent messages): a plain field holder
// that the JSON codec writes and reads.
package proto_im_webapp;

import com.qq.taf.jce.JceStruct;

public final class GetMsgHistoryReq extends JceStruct {
    public String strShowId = "";
    public String strRoomId = "";
}
