// Stand-in for the live server's protocol structure CreateRoomAvailableReq (whether a show may be opened): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class CreateRoomAvailableReq extends JceStruct {
    public int emRoomType = 0;
    public int emPlatformId = 0;
}
