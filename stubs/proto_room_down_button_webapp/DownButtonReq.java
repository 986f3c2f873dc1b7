// Stand-in for the live server's protocol structure DownButtonReq (the room's bottom bar buttons): a plain field holder
// that the JSON codec writes and reads.
package proto_room_down_button_webapp;

import com.qq.taf.jce.JceStruct;

public final class DownButtonReq extends JceStruct {
    public int emPlatformId = 0;
    public String strRoomId = "";
    public String strShowId = "";
}
