// Stand-in for the live servers' protocol structure PKInviteReq (invites another show to a PK): a plain field holder
// that the JSON codec writes and reads.
package proto_game_pk_webapp;

import com.qq.taf.jce.JceStruct;

public final class PKInviteReq extends JceStruct {
    public String strMyShowID = "";
    public String strPeerShowID = "";
    public int emPlatformId = 0;
    public boolean bHasPreConnMike = false;
}
