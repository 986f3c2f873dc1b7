// Stand-in for the live servers' protocol structure SetAnnouncementReq (sets a room's announcement): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class SetAnnouncementReq extends JceStruct {
    public String strRoomId = "";
    public String strContent = "";
}
