// Stand-in for the live servers' protocol structure KickOptional (one way to kick a user): a plain field holder
// that the JSON codec writes and reads.
package proto_room_manage;

import com.qq.taf.jce.JceStruct;

public final class KickOptional extends JceStruct {
    public int emKickType = 0;
    public String strExplain = "";
    public int iKickOutSecond = 0;
    public String strRemainder = "";
}
