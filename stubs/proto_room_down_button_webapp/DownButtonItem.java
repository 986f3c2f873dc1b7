// Stand-in for the live server's protocol structure DownButtonItem (one button of the room's bottom bar): a plain field holder
// that the JSON codec writes and reads.
package proto_room_down_button_webapp;

import com.qq.taf.jce.JceStruct;
import java.util.Map;

public final class DownButtonItem extends JceStruct {
    public int emOperationType = 0;
    public long uPriority = 0;
    public String strName = "";
    public String strSmallIcon = "";
    public String strBigIcon = "";
    public Map<String, String> mapExt = null;
    public Map<String, byte[]> mapExtByte = null;
}
