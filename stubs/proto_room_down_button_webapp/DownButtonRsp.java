// Stand-in for the live server's protocol structure DownButtonRsp (the room's bottom bar buttons and how many show outside the panel): a plain field holder
// that the JSON codec writes and reads.
package proto_room_down_button_webapp;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class DownButtonRsp extends JceStruct {
    public long uAnchorMaxOuterCount = 0;
    public long uAudienceMaxOuterCount = 0;
    public ArrayList<DownButtonItem> vecButtons = null;
}
