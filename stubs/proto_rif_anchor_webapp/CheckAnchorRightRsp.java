// Stand-in for the live servers' protocol structure CheckAnchorRightRsp (whether the contract is
// signed, and the page to sign it on): a plain field holder that the JSON codec writes and reads.
package proto_rif_anchor_webapp;

import com.qq.taf.jce.JceStruct;

public final class CheckAnchorRightRsp extends JceStruct {
    public boolean bHasSigned = false;
    public String strSignedUrl = "";
}
