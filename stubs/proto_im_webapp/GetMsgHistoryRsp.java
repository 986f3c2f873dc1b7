// Stand-in for the live servers' protocol structure GetMsgHistoryRsp (a room's recent messages): a plain field holder
// that the JSON codec writes and reads.
package proto_im_webapp;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetMsgHistoryRsp extends JceStruct {
    public ArrayList<RoomMsg> vctMsg = null;
}
