// Stand-in for the live servers' protocol structure CheckAnchorRightReq (asks whether a user has
// signed the anchor contract): a plain field holder that the JSON codec writes and reads.
package proto_rif_anchor_webapp;

import com.qq.taf.jce.JceStruct;

public final class CheckAnchorRightReq extends JceStruct {
    public int emPlatformId = 0;
    public long lUid = 0L;
}
