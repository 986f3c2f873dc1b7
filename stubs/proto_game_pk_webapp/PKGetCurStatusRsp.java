// Stand-in for the live server's protocol structure PKGetCurStatusRsp (the room's current PK state):
// a plain field holder that the JSON codec fills from the server's answer.
package proto_game_pk_webapp;

import com.qq.taf.jce.JceStruct;

public final class PKGetCurStatusRsp extends JceStruct {
    public PKConnSessionVO stConnSessionVO = null;
}
