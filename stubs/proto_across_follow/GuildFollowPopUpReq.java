// Stand-in for the live servers' protocol structure GuildFollowPopUpReq (asks for the anchor's follow card): a plain field holder
// that the JSON codec writes and reads.
package proto_across_follow;

import com.qq.taf.jce.JceStruct;

public final class GuildFollowPopUpReq extends JceStruct {
    public String strRoomId = "";
    public String strShowID = "";
    public long lUid = 0;
}
