// Stand-in for the live server's protocol structure ConnMikeSessionAnchorInfo (one anchor of a link
// session): a plain field holder that the JSON codec fills from the server's answer.
package proto_game_conn_mike_webapp;

import com.qq.taf.jce.JceStruct;

import proto_public_webapp.PublicUserInfoVO;

public final class ConnMikeSessionAnchorInfo extends JceStruct {
    public PublicUserInfoVO stUserBasicInfo = null;
    public String strShowId = "";
    public long uFansCnt = 0L;
    public String strRTCRoomId = "";
    public String strRTCUserId = "";
    public int emConnMikeStatus = 0;
}
