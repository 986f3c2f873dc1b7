// Stand-in for the live server's protocol structure CloseRoomRsp (the answer to closing a show): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class CloseRoomRsp extends JceStruct {
    public int iRet = 0;
}
