// Stand-in for the live server's protocol structure GetMessageRsp (the room's new messages): a plain field holder
// that the JSON codec writes and reads.
package proto_room_im;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetMessageRsp extends JceStruct {
    public int interval_ms = 0;
    public int timeout_ms = 0;
    public int timeout_wifi_ms = 0;
    public String passback = "";
    public ArrayList<MessageItem> vecMsg = null;
    public long lClientSeq = 0;
    public String strKGroupId = "";
}
