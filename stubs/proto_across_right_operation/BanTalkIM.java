// Stand-in for the live servers' protocol structure BanTalkIM (the room message of a mute): a plain field holder
// that the JSON codec writes and reads.
package proto_across_right_operation;

import com.qq.taf.jce.JceStruct;

public final class BanTalkIM extends JceStruct {
    public long lBanedUser = 0;
    public String strMsgToBaned = "";
    public String strMsgToAllUser = "";
}
