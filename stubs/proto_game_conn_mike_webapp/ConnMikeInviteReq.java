// Stand-in for the live servers' protocol structure ConnMikeInviteReq (invites another show to link): a plain field holder
// that the JSON codec writes and reads.
package proto_game_conn_mike_webapp;

import com.qq.taf.jce.JceStruct;

public final class ConnMikeInviteReq extends JceStruct {
    public String strMyShowID = "";
    public String strPeerShowID = "";
    public int emPlatformId = 0;
}
