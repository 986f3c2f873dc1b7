// Stand-in for the live server's protocol structure CommonAudienceUpdateHeartbeatRsp (the next keep-alive's delay in seconds): a plain field holder
// that the JSON codec writes and reads.
package proto_audience;

import com.qq.taf.jce.JceStruct;

public final class CommonAudienceUpdateHeartbeatRsp extends JceStruct {
    public long lHeartbeatInterval = 0;
}
