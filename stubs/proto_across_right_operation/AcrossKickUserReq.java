// Stand-in for the live servers' protocol structure AcrossKickUserReq (kicks a user out of a room): a plain field holder
// that the JSON codec writes and reads.
package proto_across_right_operation;

import com.qq.taf.jce.JceStruct;

public final class AcrossKickUserReq extends JceStruct {
    public String strRoomId = "";
    public long lToUid = 0;
    public int operationType = 0;
    public int toUserPlatformId = 0;
    public int operUserPlatformId = 0;
    public int kickOutType = 0;
}
