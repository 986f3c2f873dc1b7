// Stand-in for the live server's protocol structure GameCenterAnchorSwitchRsp (the anchor's game centre switches): a plain field holder
// that the JSON codec fills from the server's answer.
package proto_game_center_webapp;

import com.qq.taf.jce.JceStruct;

import java.util.Map;

public final class GameCenterAnchorSwitchRsp extends JceStruct {
    public Map<Integer, Boolean> mapSwitchFlag = null;
    public Map<Integer, String> mapMutedTips = null;
}
