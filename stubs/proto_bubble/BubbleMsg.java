// Stand-in for the live server's protocol structure BubbleMsg (the bubbles an IM message carries): a plain field holder
// that the JSON codec writes and reads.
package proto_bubble;

import com.qq.taf.jce.JceStruct;
import java.util.ArrayList;

public final class BubbleMsg extends JceStruct {
    public ArrayList<BubbleInfo> vctBubbles = null;
}
