// Stand-in for the live server's protocol structure ModifyRoomDataMsg (the notice of a changed room title, cover or background): a plain field holder
// that the JSON codec writes and reads.
package proto_room;

import com.qq.taf.jce.JceStruct;

public final class ModifyRoomDataMsg extends JceStruct {
    public String strContent = "";
    public String strPrompt = "";
}
