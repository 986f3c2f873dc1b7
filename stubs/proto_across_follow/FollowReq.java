// Stand-in for the live server's protocol structure FollowReq (following or unfollowing a user): a plain field holder
// that the JSON codec writes and reads.
package proto_across_follow;

import com.qq.taf.jce.JceStruct;

public final class FollowReq extends JceStruct {
    public String strShowId = "";
    public String strRoomId = "";
    public int emOperPlatformId = 0;
    public long lToUid = 0;
    public int emToPlatformId = 0;
    public int operationType = 0;
}
