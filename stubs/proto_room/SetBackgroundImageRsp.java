// Stand-in for the live server's protocol structure SetBackgroundImageRsp (the answer to a new background): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class SetBackgroundImageRsp extends JceStruct {
    public int iRet = 0;
    public String strBgImage = "";
}
