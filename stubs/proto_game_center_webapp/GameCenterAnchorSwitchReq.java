// Stand-in for the live servers' protocol structure GameCenterAnchorSwitchReq (turns a kind of invitation on or off for the anchor): a plain field holder
// that the JSON codec writes and reads.
package proto_game_center_webapp;

import com.qq.taf.jce.JceStruct;

public final class GameCenterAnchorSwitchReq extends JceStruct {
    public boolean bFlag = false;
    public int emSwitchType = 0;
    public int emPlatformId = 0;
}
