// Stand-in for the live servers' protocol structure PanelUpdateIM (tells a user the gift panel or backpack changed): a plain field holder
// that the JSON codec writes and reads.
package proto_gift_webapp;

import com.qq.taf.jce.JceStruct;

public final class PanelUpdateIM extends JceStruct {
}
