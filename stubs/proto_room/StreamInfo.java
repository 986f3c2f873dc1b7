// Stand-in for the live server's protocol structure of one pull stream in CdnInfo:
// a plain field holder that the JSON codec fills from the server's answer.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class StreamInfo extends JceStruct {
    public String strStream = "";
}
