// Stand-in for the live servers' protocol structure ConnMikeOperationRsp (the link's state after an invite, answer, cancel or end): a plain field holder
// that the JSON codec writes and reads.
package proto_game_conn_mike_webapp;

import com.qq.taf.jce.JceStruct;

public final class ConnMikeOperationRsp extends JceStruct {
    public ConnMikeSessionVO stCurStatus = null;
}
