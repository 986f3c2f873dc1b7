// Stand-in for the live server's protocol structure GetAnchorAccessReq (the kinds of show the user may open): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class GetAnchorAccessReq extends JceStruct {
    public int emAppId = 0;
}
