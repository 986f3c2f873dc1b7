// Stand-in for the live servers' protocol structure AdminIM (the room message of an admin change): a plain field holder
// that the JSON codec writes and reads.
package proto_across_right_operation;

import com.qq.taf.jce.JceStruct;

public final class AdminIM extends JceStruct {
    public long lUid = 0;
    public int userRole = 0;
    public String strMsgToAllUser = "";
}
