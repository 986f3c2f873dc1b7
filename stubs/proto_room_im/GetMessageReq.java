// Stand-in for the live server's protocol structure GetMessageReq (one poll of the room's messages): a plain field holder
// that the JSON codec writes and reads.
package proto_room_im;

import com.qq.taf.jce.JceStruct;

public final class GetMessageReq extends JceStruct {
    public int iRole = 0;
    public long lClientSeq = 0;
    public String strKGroupId = "";
    public long uid = 0;
    public String passback = "";
}
