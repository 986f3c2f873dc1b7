// Stand-in for the live servers' protocol structure PKMatchCancelReq (cancels a random PK match): a plain field holder
// that the JSON codec writes and reads.
package proto_game_pk_webapp;

import com.qq.taf.jce.JceStruct;

public final class PKMatchCancelReq extends JceStruct {
    public String strGameSessionId = "";
    public int emPlatformId = 0;
}
