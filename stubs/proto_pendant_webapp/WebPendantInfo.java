// Stand-in for the live servers' protocol structure WebPendantInfo (a web pendant's page and size): a plain field holder
// that the JSON codec writes and reads.
package proto_pendant_webapp;

import com.qq.taf.jce.JceStruct;

public final class WebPendantInfo extends JceStruct {
    public String strWebUrl = "";
    public int iWidthPx = 0;
    public int iHeightPx = 0;
}
