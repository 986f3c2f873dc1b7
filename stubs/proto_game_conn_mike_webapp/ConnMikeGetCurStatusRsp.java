// Stand-in for the live servers' protocol structure ConnMikeGetCurStatusRsp (a link's current state): a plain field holder
// that the JSON codec writes and reads.
package proto_game_conn_mike_webapp;

import com.qq.taf.jce.JceStruct;

public final class ConnMikeGetCurStatusRsp extends JceStruct {
    public ConnMikeSessionVO stSessionStatus = null;
}
