// Stand-in for the live server's protocol structure ImInfo (the message group of a show):
// a plain field holder that the JSON codec fills from the server's answer.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class ImInfo extends JceStruct {
    public String strGroupId = "";
    public String strKgImCmd = "";
}
