// Stand-in for the live server's protocol structure PKUserRankItem (one contributor of a PK rank):
// a plain field holder that the JSON codec fills from the server's answer.
package proto_game_pk_webapp;

import com.qq.taf.jce.JceStruct;

import proto_public_webapp.PublicUserInfoVO;

public final class PKUserRankItem extends JceStruct {
    public PublicUserInfoVO stUserInfo = null;
    public long uRankPos = 0L;
    public long lScore = 0L;
}
