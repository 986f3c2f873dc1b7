// Stand-in for the live server's protocol structure RoomUserInfo (the user's role in a show): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class RoomUserInfo extends JceStruct {
    public int emUserRole = 0;
    public long lUid = 0;
}
