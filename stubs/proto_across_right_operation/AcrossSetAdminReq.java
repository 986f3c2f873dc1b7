// Stand-in for the live servers' protocol structure AcrossSetAdminReq (makes a user a room admin or not): a plain field holder
// that the JSON codec writes and reads.
package proto_across_right_operation;

import com.qq.taf.jce.JceStruct;

public final class AcrossSetAdminReq extends JceStruct {
    public String strRoomId = "";
    public long lToUid = 0;
    public int operationType = 0;
    public int toUserPlatformId = 0;
    public int operUserPlatformId = 0;
}
