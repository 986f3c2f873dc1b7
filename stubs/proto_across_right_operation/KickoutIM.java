// Stand-in for the live servers' protocol structure KickoutIM (the room message of a kick): a plain field holder
// that the JSON codec writes and reads.
package proto_across_right_operation;

import com.qq.taf.jce.JceStruct;

public final class KickoutIM extends JceStruct {
    public long lKickedUser = 0;
    public String strMsgToKicked = "";
    public String strMsgToAllUser = "";
}
