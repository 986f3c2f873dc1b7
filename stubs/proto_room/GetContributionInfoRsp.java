// Stand-in for the live server's protocol structure GetContributionInfoRsp (the show's audience numbers, values, top senders and bubbles): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class GetContributionInfoRsp extends JceStruct {
    public long lAudienceNum = 0;
    public long lHotValue = 0;
    public long lGiftValue = 0;
    public AudienceRank stAudienceRank = null;
    public ArrayList<proto_bubble.BubbleInfo> vctBubbles = null;
}
