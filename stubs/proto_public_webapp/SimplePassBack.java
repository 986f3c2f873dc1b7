// Stand-in for the live server's protocol structure SimplePassBack (paging state of a list answer): a plain field holder
// that the JSON codec fills from the server's answer.
package proto_public_webapp;

import com.qq.taf.jce.JceStruct;

public final class SimplePassBack extends JceStruct {
    public boolean bHasMore = false;
    public String strPassBack = "";
}
