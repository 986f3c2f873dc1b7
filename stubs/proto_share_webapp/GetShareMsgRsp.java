// Stand-in for the live servers' protocol structure GetShareMsgRsp (what a show's share says): a plain field holder
// that the JSON codec writes and reads.
package proto_share_webapp;

import com.qq.taf.jce.JceStruct;

public final class GetShareMsgRsp extends JceStruct {
    public String strTitle = "";
    public String strContent = "";
    public String strPicUrl = "";
    public String strJumpLink = "";
}
