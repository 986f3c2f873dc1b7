// Stand-in for the live servers' protocol structure ConnMikeGetCurStatusReq (asks for a link's current state): a plain field holder
// that the JSON codec writes and reads.
package proto_game_conn_mike_webapp;

import com.qq.taf.jce.JceStruct;

public final class ConnMikeGetCurStatusReq extends JceStruct {
    public proto_game_center_webapp.GameCenterDefaultReqParam stParam = null;
    public int emPlatformId = 0;
}
