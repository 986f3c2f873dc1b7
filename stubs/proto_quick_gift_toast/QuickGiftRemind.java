// Stand-in for the live servers' protocol structure QuickGiftRemind (the reminder a quick gift shows): a plain field holder
// that the JSON codec writes and reads.
package proto_quick_gift_toast;

import com.qq.taf.jce.JceStruct;

public final class QuickGiftRemind extends JceStruct {
    public String strRemindMsg = "";
    public String strRemindTitle = "";
    public String strRemindPic = "";
}
