// Stand-in for the live server's protocol structure GetAnchorAccessRsp (the kinds of show the user may open): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetAnchorAccessRsp extends JceStruct {
    public ArrayList<AnchorAccessItem> vctItems = null;
    public AnchorNotice stAnchorNoticeInfo = null;
}
