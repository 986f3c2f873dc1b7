// Stand-in for the live servers' protocol structure AcrossSetAdminRsp (the answer to an admin change): a plain field holder
// that the JSON codec writes and reads.
package proto_across_right_operation;

import com.qq.taf.jce.JceStruct;

public final class AcrossSetAdminRsp extends JceStruct {
    public int iRet = 0;
    public String strMsg = "";
}
