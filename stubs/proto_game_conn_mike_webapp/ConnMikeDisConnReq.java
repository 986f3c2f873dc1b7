// Stand-in for the live servers' protocol structure ConnMikeDisConnReq (ends a link): a plain field holder
// that the JSON codec writes and reads.
package proto_game_conn_mike_webapp;

import com.qq.taf.jce.JceStruct;

public final class ConnMikeDisConnReq extends JceStruct {
    public String strGameSessionId = "";
    public int emPlatformId = 0;
}
