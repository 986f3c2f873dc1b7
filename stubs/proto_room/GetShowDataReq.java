// Stand-in for the live server's protocol structure GetShowDataReq (the show's audience and contribution data): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class GetShowDataReq extends JceStruct {
    public String strRoomId = "";
    public String strShowId = "";
    public long uAudienceRankSize = 0;
}
