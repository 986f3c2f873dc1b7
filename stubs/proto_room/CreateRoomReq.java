// Stand-in for the live server's protocol structure CreateRoomReq (opening a show): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class CreateRoomReq extends JceStruct {
    public int emPlatformId = 0;
    public long lUid = 0;
    public String strCover = "";
    public String strTitle = "";
    public int emRoomType = 0;
}
