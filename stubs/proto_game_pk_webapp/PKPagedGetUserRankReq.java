// Stand-in for the live servers' protocol structure PKPagedGetUserRankReq (asks for one page of a PK's user rank): a plain field holder
// that the JSON codec writes and reads.
package proto_game_pk_webapp;

import com.qq.taf.jce.JceStruct;

public final class PKPagedGetUserRankReq extends JceStruct {
    public long lAnchorId = 0;
    public String strGameSessionId = "";
    public int emPlatformId = 0;
}
