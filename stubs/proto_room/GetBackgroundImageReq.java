// Stand-in for the live server's protocol structure GetBackgroundImageReq (the room's background): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class GetBackgroundImageReq extends JceStruct {
    public String strRoomId = "";
}
