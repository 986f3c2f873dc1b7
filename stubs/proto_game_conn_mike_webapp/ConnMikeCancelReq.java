// Stand-in for the live servers' protocol structure ConnMikeCancelReq (cancels a link invitation): a plain field holder
// that the JSON codec writes and reads.
package proto_game_conn_mike_webapp;

import com.qq.taf.jce.JceStruct;

public final class ConnMikeCancelReq extends JceStruct {
    public String strGameSessionId = "";
    public int emPlatformId = 0;
}
