// Stand-in for the live server's protocol structure PendantInfo (a room pendant): a plain field holder
// that the JSON codec fills from the server's answer.
package proto_pendant_comm;

import com.qq.taf.jce.JceStruct;

import java.util.Map;

public final class PendantInfo extends JceStruct {
    public int iPendantId = 0;
    public int emPendantType = 0;
    public int iPriority = 0;
    public int iDuration = 0;
    public Map<String, String> mapExt = null;
}
