// Stand-in for the live server's protocol structure CdnInfo (the pull streams of a show):
// a plain field holder that the JSON codec fills from the server's answer.
package proto_room;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class CdnInfo extends JceStruct {
    public ArrayList<StreamInfo> vctStreamFlvList = null;
}
