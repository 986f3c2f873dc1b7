// Stand-in for the live server's protocol structure GameCenterHeartBeatReq (the games' heartbeat): a plain field holder
// that the JSON codec writes and reads.
package proto_game_center_webapp;

import com.qq.taf.jce.JceStruct;

public final class GameCenterHeartBeatReq extends JceStruct {
    public int emPlatformId = 0;
    public String strShowId = "";
}
