// Stand-in for the live servers' protocol structure PKMatchBeginReq (starts a random PK match): a plain field holder
// that the JSON codec writes and reads.
package proto_game_pk_webapp;

import com.qq.taf.jce.JceStruct;

public final class PKMatchBeginReq extends JceStruct {
    public String strMyShowID = "";
    public int emPlatformId = 0;
}
