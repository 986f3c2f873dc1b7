// Stand-in for the live servers' protocol structure ClientDisplayPendantRsp (a room's pendants, their limit and refresh interval): a plain field holder
// that the JSON codec writes and reads.
package proto_pendant_webapp;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class ClientDisplayPendantRsp extends JceStruct {
    public int iNativePendantLimit = 0;
    public long lReqInterval = 0;
    public WebPendantInfo stWebPendantInfo = null;
    public ArrayList<proto_pendant_comm.PendantInfo> vctNativePendants = null;
}
