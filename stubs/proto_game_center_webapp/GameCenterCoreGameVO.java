// Stand-in for the live server's protocol structure GameCenterCoreGameVO (the game running in the game
// centre): a plain field holder that the JSON codec fills from the server's answer.
package proto_game_center_webapp;

import com.qq.taf.jce.JceStruct;

public final class GameCenterCoreGameVO extends JceStruct {
    public long lSeqId = 0L;
    public int emGameType = 0;
    public String strGameSessionId = "";
}
