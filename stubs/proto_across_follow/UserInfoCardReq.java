// Stand-in for the live servers' protocol structure UserInfoCardReq (asks for a user's info card): a plain field holder
// that the JSON codec writes and reads.
package proto_across_follow;

import com.qq.taf.jce.JceStruct;

public final class UserInfoCardReq extends JceStruct {
    public int toUserPlatformId = 0;
    public int opUserPlatformId = 0;
    public int emUserInfoCardScene = 0;
    public String strShowID = "";
    public String strRoomId = "";
    public long lUid = 0;
    public String strEncrypLUid = "";
}
