// Stand-in for the live server's protocol structure FollowRsp (the follow result): a plain field holder
// that the JSON codec writes and reads.
package proto_across_follow;

import com.qq.taf.jce.JceStruct;

public final class FollowRsp extends JceStruct {
    public int iRet = 0;
}
