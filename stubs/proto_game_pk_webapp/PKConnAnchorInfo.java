// Stand-in for the live server's protocol structure PKConnAnchorInfo (one anchor of a PK session):
// a plain field holder that the JSON codec fills from the server's answer.
package proto_game_pk_webapp;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

import proto_public_webapp.PublicUserInfoVO;

public final class PKConnAnchorInfo extends JceStruct {
    public PublicUserInfoVO stUserBasicInfo = null;
    public long uFansCnt = 0L;
    public long lScore = 0L;
    public String strShowId = "";
    public int emResult = 0;
    public int emPKPlayingStatus = 0;
    public String strRTCUserId = "";
    public String strRTCRoomId = "";
    public int emPKConnStatus = 0;
    public boolean bIsLocalAnchor = false;
    public ArrayList<PKUserRankItem> vecRankUserInfos = null;
}
