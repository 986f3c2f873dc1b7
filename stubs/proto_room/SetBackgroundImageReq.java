// Stand-in for the live server's protocol structure SetBackgroundImageReq (a new room background): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class SetBackgroundImageReq extends JceStruct {
    public String strRoomId = "";
    public String strBgImage = "";
}
