// Stand-in for the live servers' protocol structure RoomUserInfo (the user a room message is from): a plain field holder
// that the JSON codec writes and reads.
package proto_im_webapp;

import com.qq.taf.jce.JceStruct;

public final class RoomUserInfo extends JceStruct {
    public long lUid = 0;
    public String strNick = "";
    public String strAvatar = "";
}
