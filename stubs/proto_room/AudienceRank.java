// Stand-in for the live server's protocol structure AudienceRank (the room's top senders and the rank pages): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class AudienceRank extends JceStruct {
    public ArrayList<proto_rif_rank.RankItem> vctRanklist = null;
    public String strAudienceRankWebUrl = "";
    public String strAudienceOnlineWebUrl = "";
}
