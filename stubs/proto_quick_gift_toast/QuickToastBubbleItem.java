// Stand-in for the live servers' protocol structure QuickToastBubbleItem (a quick-gift bubble's text and gift): a plain field holder
// that the JSON codec writes and reads.
package proto_quick_gift_toast;

import com.qq.taf.jce.JceStruct;

public final class QuickToastBubbleItem extends JceStruct {
    public String strAvatar = "";
    public String strAboveTitle = "";
    public String strBelowTitle = "";
    public String strButtonMsg = "";
    public String strButtonIcon = "";
    public long uDuration = 0;
    public long uPopLimit = 0;
    public QuickGiftInfo qgInfo = null;
}
