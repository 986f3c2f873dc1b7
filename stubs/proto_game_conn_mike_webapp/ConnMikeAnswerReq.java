// Stand-in for the live servers' protocol structure ConnMikeAnswerReq (accepts or refuses a link): a plain field holder
// that the JSON codec writes and reads.
package proto_game_conn_mike_webapp;

import com.qq.taf.jce.JceStruct;

public final class ConnMikeAnswerReq extends JceStruct {
    public int emAnswerType = 0;
    public String strGameSessionId = "";
    public int emPlatformId = 0;
}
