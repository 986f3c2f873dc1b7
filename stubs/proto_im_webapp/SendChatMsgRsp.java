// Stand-in for the live server's protocol structure SendChatMsgRsp (the answer to a comment): a plain field holder
// that the JSON codec writes and reads.
package proto_im_webapp;

import com.qq.taf.jce.JceStruct;

public final class SendChatMsgRsp extends JceStruct {
    public String strCheckUrl = "";
}
