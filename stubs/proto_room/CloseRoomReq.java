// Stand-in for the live server's protocol structure CloseRoomReq (closing a show): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class CloseRoomReq extends JceStruct {
    public int emPlatformId = 0;
    public String strRoomId = "";
    public String strShowId = "";
    public int iCloseType = 0;
}
