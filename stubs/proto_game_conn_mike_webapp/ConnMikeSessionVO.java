// Stand-in for the live server's protocol structure ConnMikeSessionVO (a link session between two
// anchors): a plain field holder that the JSON codec fills from the server's answer.
package proto_game_conn_mike_webapp;

import com.qq.taf.jce.JceStruct;

import proto_game_center_webapp.GameCenterCoreGameVO;

public final class ConnMikeSessionVO extends JceStruct {
    public GameCenterCoreGameVO stGameCoreVO = new GameCenterCoreGameVO();
    public ConnMikeSessionAnchorInfo stAnchorInfo1 = null;
    public ConnMikeSessionAnchorInfo stAnchorInfo2 = null;
    public String strExceptionTips = "";
}
