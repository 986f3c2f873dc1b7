// Stand-in for the live server's protocol structure GameCenterGetCandidateListRsp (a page of game centre candidates): a plain field holder
// that the JSON codec fills from the server's answer.
package proto_game_center_webapp;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

import proto_public_webapp.SimplePassBack;

public final class GameCenterGetCandidateListRsp extends JceStruct {
    public SimplePassBack stPassBack = new SimplePassBack();
    public ArrayList<GameCenterCandidateVO> vecCandidates = null;
}
