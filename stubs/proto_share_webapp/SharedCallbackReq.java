// Stand-in for the live servers' protocol structure SharedCallbackReq (tells the server a show was shared): a plain field holder
// that the JSON codec writes and reads.
package proto_share_webapp;

import com.qq.taf.jce.JceStruct;

public final class SharedCallbackReq extends JceStruct {
    public int emPlatformId = 0;
    public String strShowId = "";
    public String strRoomId = "";
}
