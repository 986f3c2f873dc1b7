// Stand-in for the live server's protocol structure RestrictCheckReq (the restriction check before joining): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class RestrictCheckReq extends JceStruct {
    public int emPlatformId = 0;
    public String strRoomId = "";
    public String strShowId = "";
}
