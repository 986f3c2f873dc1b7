// Stand-in for the live servers' protocol structure UserInfoCardRsp (a user's info card): a plain field holder
// that the JSON codec writes and reads.
package proto_across_follow;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;
import java.util.Map;

public final class UserInfoCardRsp extends JceStruct {
    public long lUid = 0;
    public String strNick = "";
    public String strLogo = "";
    public String strDesc = "";
    public int emUserRole = 0;
    public int emUserCardStatus = 0;
    public ArrayList<proto_room_manage.KickOptional> vctKickOptionals = null;
    public ArrayList<Integer> vctButtonList = null;
    public Map<String, String> extMap = null;
}
