// Stand-in for the live servers' protocol structure GameCenterGetCandidateListReq (asks for one page of anchors to invite): a plain field holder
// that the JSON codec writes and reads.
package proto_game_center_webapp;

import com.qq.taf.jce.JceStruct;

public final class GameCenterGetCandidateListReq extends JceStruct {
    public int emExtraGameType = 0;
    public String strPassBack = "";
    public int emPlatformId = 0;
}
