// Stand-in for the live servers' protocol structure PKOperationRsp (the PK's state after an invite, answer, cancel, match or end): a plain field holder
// that the JSON codec writes and reads.
package proto_game_pk_webapp;

import com.qq.taf.jce.JceStruct;

public final class PKOperationRsp extends JceStruct {
    public PKConnSessionVO stCurStatus = null;
}
