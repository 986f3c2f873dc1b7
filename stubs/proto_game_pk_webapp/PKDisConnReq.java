// Stand-in for the live servers' protocol structure PKDisConnReq (ends a PK): a plain field holder
// that the JSON codec writes and reads.
package proto_game_pk_webapp;

import com.qq.taf.jce.JceStruct;

public final class PKDisConnReq extends JceStruct {
    public String strGameSessionId = "";
    public int emPlatformId = 0;
}
