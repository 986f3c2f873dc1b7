// Stand-in for the live servers' protocol structure AcrossKickUserRsp (the answer to a kick): a plain field holder
// that the JSON codec writes and reads.
package proto_across_right_operation;

import com.qq.taf.jce.JceStruct;

public final class AcrossKickUserRsp extends JceStruct {
    public int iRet = 0;
    public String strMsg = "";
}
