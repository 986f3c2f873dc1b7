// Stand-in for the live server's protocol structure GameCenterCandidateVO (one candidate of the game centre): a plain field holder
// that the JSON codec fills from the server's answer.
package proto_game_center_webapp;

import com.qq.taf.jce.JceStruct;

import proto_public_webapp.PublicUserInfoVO;

public final class GameCenterCandidateVO extends JceStruct {
    public String strShowId = "";
    public boolean bIsFollowed = false;
    public PublicUserInfoVO stUserBasicInfo = null;
}
