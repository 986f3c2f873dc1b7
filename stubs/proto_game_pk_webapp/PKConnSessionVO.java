// Stand-in for the live server's protocol structure PKConnSessionVO (a PK session between two anchors):
// a plain field holder that the JSON codec fills from the server's answer.
package proto_game_pk_webapp;

import com.qq.taf.jce.JceStruct;

import proto_game_center_webapp.GameCenterCoreGameVO;

public final class PKConnSessionVO extends JceStruct {
    public GameCenterCoreGameVO stGameCoreVO = null;
    public PKConnAnchorInfo stAnchorInfo1 = null;
    public PKConnAnchorInfo stAnchorInfo2 = null;
    public int emPKType = 0;
    public long uTimeLeftSec = 0L;
    public boolean bHasPreConnMike = false;
}
