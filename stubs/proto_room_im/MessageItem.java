// Stand-in for the live server's protocol structure MessageItem (one polled message, its content the message as JSON): a plain field holder
// that the JSON codec writes and reads.
package proto_room_im;

import com.qq.taf.jce.JceStruct;

public final class MessageItem extends JceStruct {
    public int iMsgType = 0;
    public int iMsgSubType = 0;
    public String strMsgId = "";
    public String content = "";
}
