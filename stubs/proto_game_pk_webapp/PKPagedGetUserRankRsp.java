// Stand-in for the live server's protocol structure PKPagedGetUserRankRsp (a page of a PK rank):
// a plain field holder that the JSON codec fills from the server's answer.
package proto_game_pk_webapp;

import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

import proto_public_webapp.SimplePassBack;

public final class PKPagedGetUserRankRsp extends JceStruct {
    public SimplePassBack stPassBack = new SimplePassBack();
    public ArrayList<PKUserRankItem> vecRankItems = null;
    public long lAnchorTotalScore = 0L;
    public String strText = "";
}
