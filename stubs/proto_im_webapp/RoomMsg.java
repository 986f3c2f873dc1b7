// Stand-in for the live server's protocol structure RoomMsg (one IM message of a room): a plain field holder
// that the JSON codec writes and reads.
package proto_im_webapp;

import com.qq.taf.jce.JceStruct;
import java.util.Map;

public final class RoomMsg extends JceStruct {
    public int iMsgType = 0;
    public int iMsgSubType = 0;
    public String strMsgId = "";
    public String strContent = "";
    public Map<String, byte[]> mapExtByte = null;
    public RoomUserInfo stActUser = null;
    public int emPlatformId = 0;
    public String strText = "";
}
