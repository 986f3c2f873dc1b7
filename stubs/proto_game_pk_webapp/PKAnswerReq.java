// Stand-in for the live servers' protocol structure PKAnswerReq (accepts or refuses a PK): a plain field holder
// that the JSON codec writes and reads.
package proto_game_pk_webapp;

import com.qq.taf.jce.JceStruct;

public final class PKAnswerReq extends JceStruct {
    public int emAnswerType = 0;
    public String strGameSessionId = "";
    public int emPlatformId = 0;
    public boolean bHasPreConnMike = false;
}
