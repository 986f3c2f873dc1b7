// Stand-in for the live servers' protocol structure ClientDisplayPendantReq (asks for a room's pendants): a plain field holder
// that the JSON codec writes and reads.
package proto_pendant_webapp;

import com.qq.taf.jce.JceStruct;

public final class ClientDisplayPendantReq extends JceStruct {
    public int emPlatformId = 0;
    public String strRoomId = "";
}
