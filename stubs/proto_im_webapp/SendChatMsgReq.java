// Stand-in for the live server's protocol structure SendChatMsgReq (a comment sent to the room): a plain field holder
// that the JSON codec writes and reads.
package proto_im_webapp;

import com.qq.taf.jce.JceStruct;

public final class SendChatMsgReq extends JceStruct {
    public int emPlatformId = 0;
    public String strRoomId = "";
    public String strShowId = "";
    public String strContent = "";
    public String strNick = "";
    public String strAvator = "";
}
