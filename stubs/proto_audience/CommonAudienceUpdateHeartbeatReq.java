// Stand-in for the live server's protocol structure CommonAudienceUpdateHeartbeatReq (the audience's keep-alive): a plain field holder
// that the JSON codec writes and reads.
package proto_audience;

import com.qq.taf.jce.JceStruct;

public final class CommonAudienceUpdateHeartbeatReq extends JceStruct {
    public int emPlatformId = 0;
    public String strShowId = "";
    public String strRoomId = "";
    public long lUid = 0;
}
