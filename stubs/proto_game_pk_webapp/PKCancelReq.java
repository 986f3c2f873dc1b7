// Stand-in for the live servers' protocol structure PKCancelReq (cancels a PK invitation): a plain field holder
// that the JSON codec writes and reads.
package proto_game_pk_webapp;

import com.qq.taf.jce.JceStruct;

public final class PKCancelReq extends JceStruct {
    public String strGameSessionId = "";
    public int emPlatformId = 0;
}
