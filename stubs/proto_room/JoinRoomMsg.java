// Stand-in for the live server's protocol structure JoinRoomMsg (the notice of a user entering the room): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class JoinRoomMsg extends JceStruct {
    public String strText = "";
    public RoomUserInfo stUserInfo = null;
}
