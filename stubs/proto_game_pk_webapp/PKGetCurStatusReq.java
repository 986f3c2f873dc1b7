// Stand-in for the live servers' protocol structure PKGetCurStatusReq (asks for a PK's current state): a plain field holder
// that the JSON codec writes and reads.
package proto_game_pk_webapp;

import com.qq.taf.jce.JceStruct;

public final class PKGetCurStatusReq extends JceStruct {
    public proto_game_center_webapp.GameCenterDefaultReqParam stParam = new proto_game_center_webapp.GameCenterDefaultReqParam();
    public int emPlatformId = 0;
}
