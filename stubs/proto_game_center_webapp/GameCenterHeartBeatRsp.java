// Stand-in for the live server's protocol structure GameCenterHeartBeatRsp (the running games and the next heartbeat's delay in seconds): a plain field holder
// that the JSON codec writes and reads.
package proto_game_center_webapp;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GameCenterHeartBeatRsp extends JceStruct {
    public long uIntervalSec = 0;
    public ArrayList<GameCenterCoreGameVO> vecGameVOs = null;
}
