// Stand-in for the live servers' protocol structure GiftVO (one gift the panel offers): a plain field holder
// that the JSON codec writes and reads.
package proto_gift_webapp;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;
import java.util.Map;

public final class GiftVO extends JceStruct {
    public long uGiftId = 0;
    public int emGiftType = 0;
    public String strGiftIconUrl = "";
    public String strGiftName = "";
    public long lGiftPrice = 0;
    public String strGiftLabelUrl = "";
    public long lGiftTypeMask = 0;
    public long uGiftAnimationResourceId = 0;
    public ArrayList<Integer> vecSuggestedSendCnt = null;
    public Map<String, byte[]> mapExtByte = null;
}
