// Stand-in for the live server's protocol structure CloseRoomMsg (the notice of the show closing): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class CloseRoomMsg extends JceStruct {
    public int iCloseType = 0;
    public String strReason = "";
}
