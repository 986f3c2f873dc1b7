// Stand-in for the live server's protocol structure JoinRoomReq (joining a show): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class JoinRoomReq extends JceStruct {
    public int emPlatformId = 0;
    public String strShowId = "";
    public String strRoomId = "";
}
