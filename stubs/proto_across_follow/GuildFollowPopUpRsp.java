// Stand-in for the live servers' protocol structure GuildFollowPopUpRsp (the anchor's follow card): a plain field holder
// that the JSON codec writes and reads.
package proto_across_follow;

import com.qq.taf.jce.JceStruct;

public final class GuildFollowPopUpRsp extends JceStruct {
    public String strNick = "";
    public String strLogo = "";
    public String strDesc = "";
    public int emUserCardStatus = 0;
}
