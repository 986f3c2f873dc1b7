// Stand-in for the live servers' protocol structure GameCenterDefaultReqParam (the show and session a game request is about): a plain field holder
// that the JSON codec writes and reads.
package proto_game_center_webapp;

import com.qq.taf.jce.JceStruct;

public final class GameCenterDefaultReqParam extends JceStruct {
    public String strShowId = "";
    public String strGameSessionId = "";
}
